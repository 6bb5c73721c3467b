package br.com.mibevel.provider.model;

/**
 * Reply that leads to a web view; its content is not read.
 */
public class Webview {
}
