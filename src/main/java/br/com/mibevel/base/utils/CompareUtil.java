/*
 * Equality helpers that treat null and empty strings alike and ignore case.
 */
package br.com.mibevel.base.utils;

import android.text.TextUtils;

import br.com.mibevel.provider.model.ClientData;

public class CompareUtil {

    /**
     * For example, null and "" are equal, "ABC" and "abc" are equal, and null and "a" are not.
     */
    public static boolean equalsString(String s1, String s2){
        if(TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)){
            return true;
        }else if(TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)){
            return false;
        }else{
            return s1.equalsIgnoreCase(s2);
        }
    }

    /**
     * Two nulls are equal. Otherwise token, email, name, document and phone must all match under
     * equalsString. They are checked in that order, and the first mismatch returns false.
     */
    public static boolean equalClient(ClientData c1, ClientData c2){

        if(c1 == null && c2 == null){
            return true;
        }else if(c1 == null || c2 == null){
            return false;
        }else{

            if(!equalsString(c1.getToken(), c2.getToken())) return false;
            if(!equalsString(c1.getEmail(), c2.getEmail())) return false;
            if(!equalsString(c1.getName(), c2.getName())) return false;
            if(!equalsString(c1.getDocument(), c2.getDocument())) return false;

            return equalsString(c1.getPhone(), c2.getPhone());
        }
    }

}
