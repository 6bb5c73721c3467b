/*
 * Keeps a small key=value file in the app's private files directory that holds the store name,
 * user email and user CPF. Each setter first checks the hasSerasaExperian store setting and does
 * nothing when it is off. Otherwise it reads the whole file into a map, changes one key and
 * rewrites the full file, so keys written by earlier calls are kept. Read and write failures are
 * caught and dropped: a missing or unreadable file reads as an empty map, and a failed write
 * leaves no error for the caller.
 */
package br.com.mibevel.base.apis;

import android.content.Context;
import android.text.TextUtils;

import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.singleton.StoreConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes store and user data to a shared properties file when Serasa Experian is enabled.
 */
public abstract class SerasaExperian {

    private static final String FILENAME = "mobilesdk-shared.properties";
    private static final String KEY_EMAIL = "user-email";
    private static final String KEY_APP_NAME = "user-store";
    private static final String KEY_CPF = "user-cpf";



    /**
     * Parses the file into a map. If the file is missing, value stays "", which splits to a single
     * empty string and yields an empty map.
     */
    private static Map<String, String> readFile(Context context){
        Map<String, String> currentFile = new HashMap<>();

        File file = new File(context.getFilesDir(), FILENAME);
        String value = "";
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null){
                sb.append(line).append("\n");
            }
            reader.close();
            fis.close();

            value = sb.toString();

        } catch (Exception e){
            if(fis != null){
                try{
                    fis.close();
                } catch (Exception ignored){}

            }
        }

        String[] split = value.split("\n");

        for(String s : split){
            String[] splitLine = s.split("=");

            // Only lines that split into exactly two parts on '=' are kept. "user-cpf=12345678909"
            // is stored, while a line with no '=' is skipped, as is one with nothing after it.
            if(splitLine.length == 2){
                currentFile.put(splitLine[0], splitLine[1]);
            }
        }

        return currentFile;
    }
    /**
     * Overwrites the file with one key=value line per map entry, in the map's iteration order.
     */
    private static void writeFile(Context context, Map<String, String> values){

        File file = new File(context.getFilesDir(), FILENAME);

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
        }

        String value = sb.toString();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, false);
            fos.write(value.getBytes("UTF-8"));
            fos.close();
        } catch (Exception e){
            if (fos != null){
                try{
                    fos.close();
                } catch (Exception ignored){}
            }
        }
    }


    /**
     * Stores the app name unless one is already set
     *
     * @param context context
     * @param appName store name
     */
    public static void setAppName(Context context, String appName){
        boolean isEnabled = StoreConfig.getInstance(context).getConfigurationBoolean(ConfigurationEnum.hasSerasaExperian);

        if(!isEnabled){
            return;
        }

        Map<String, String> stringStringMap = readFile(context);

        // The name is written only when the stored one is missing or empty, so the first store
        // name saved stays in place on later calls.
        if(TextUtils.isEmpty(stringStringMap.get(KEY_APP_NAME))){
            stringStringMap.put(KEY_APP_NAME, appName);
            writeFile(context, stringStringMap);
        }
    }

    /**
     * Set USER specifics params
     *
     * @param context context
     * @param email user e-mail
     */
    public static void setUserEmail(Context context, String email){
        boolean isEnabled = StoreConfig.getInstance(context).getConfigurationBoolean(ConfigurationEnum.hasSerasaExperian);


        if(!isEnabled){
            return;
        }

        Map<String, String> stringStringMap = readFile(context);
        // The email replaces any earlier value each time this is called.
        stringStringMap.put(KEY_EMAIL, email);
        writeFile(context, stringStringMap);
    }

    /**
     * Set USER specifics params
     *
     * @param context context
     * @param cpf user CPF
     */
    public static void setUserCpf(Context context, String cpf){
        boolean isEnabled = StoreConfig.getInstance(context).getConfigurationBoolean(ConfigurationEnum.hasSerasaExperian);


        if(!isEnabled){
            return;
        }

        // Strips every non-digit. For example, "123.456.789-09" becomes "12345678909", which has
        // 11 digits and is saved.
        cpf = cpf.replaceAll("[^0-9]+", "");

        // Any result that is not exactly 11 digits is ignored, and the previously stored CPF is
        // kept.
        if(cpf.length() != 11){
            return;
        }

        Map<String, String> stringStringMap = readFile(context);
        stringStringMap.put(KEY_CPF, cpf);
        writeFile(context, stringStringMap);
    }

}
