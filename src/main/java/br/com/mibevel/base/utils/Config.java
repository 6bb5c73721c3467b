/*
 * Holds a lazily created process-wide instance with one flag, whether to open the browser. The
 * flag is false until setOpenBrowser is called.
 */
package br.com.mibevel.base.utils;

public class Config {

    private static Config instance;

    public static Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    private boolean shouldOpenBrowser;

    public void setOpenBrowser(boolean openBrowser) {
        this.shouldOpenBrowser = openBrowser;
    }

    public boolean isShouldOpenBrowser() {
        return shouldOpenBrowser;
    }
}
