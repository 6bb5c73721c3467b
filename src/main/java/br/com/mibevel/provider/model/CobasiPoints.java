package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

/**
 * Loyalty points of the client.
 */
public class CobasiPoints {

    /**
     * Points that expire together on ExpiresAt ("dd/MM/yyyy").
     */
    public static class Points {
        @SerializedName("ExpiresAt")
        private String ExpiresAt;
        @SerializedName("Points")
        private int Points;

        public String getExpiresAt() {
            return ExpiresAt;
        }

        public int getPoints() {
            return Points;
        }
    }
}
