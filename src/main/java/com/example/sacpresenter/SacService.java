/*
 * Client-side calls for customer support reports: submitting a report, listing report types and
 * uploading an image. Each method builds a URL on the base URL captured when the singleton is
 * created. It hands the request to the shared Service with an anonymous ServiceCallback and
 * forwards the result or the service error to a SacCallback listener.
 */
package com.example.sacpresenter;

import android.support.annotation.NonNull;

import br.com.mibevel.provider.model.ClientReport;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ReportItem;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.service.Service;
import br.com.mibevel.service.ServiceCallback;
import br.com.mibevel.service.ServiceProgressCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class SacService {

    private static SacService instance;
    private String baseUrl;

    private SacService() { }

    /**
     * baseUrl is read from the config only when the instance is first created, so later config
     * changes are not seen by this instance.
     */
    public static SacService getInstance() {

        if ( instance == null ) {
            instance = new SacService();
            instance.baseUrl = MibevelServiceConfig.getInstance().getServiceUrlV2();
            return instance;
        } else {
            return instance;
        }
    }

    public void createReport( ClientReport report, final SacCallback.CreateReportReturn callback ) {

        String urlCriarReport = baseUrl + "/client/report";
        // The report is serialized to JSON as the POST body; the response body is ignored, and
        // success carries no data.
        String body = new Gson().toJson(report);

        Service.getInstance().post( urlCriarReport , body, new ServiceCallback() {

            @Override
            public void returnSuccess(@NonNull String result) {
                callback.returnSuccess();
            }

            @Override
            public void returnError(@NonNull MibevelError error) {
                callback.returnError( error );
            }
        });
    }

    public void getReportTypes( final SacCallback.GetReportTypesReturn callback ) {

        String url = baseUrl + "/client/report/types";
        final Gson gson = new Gson();
        Service.getInstance().get(url, new ServiceCallback() {
            @Override
            public void returnSuccess(@NotNull String result) {
                // A TypeToken is needed because ArrayList<ReportItem> loses its element type to
                // erasure; with ArrayList.class alone, Gson would not produce ReportItem elements.
                Type type = new TypeToken<ArrayList<ReportItem>>() {}.getType();
                ArrayList<ReportItem> itens = gson.fromJson( result, type );
                callback.returnSuccess( itens );
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError( error );
            }
        });
    }

    public void uploadImage( String file , final SacCallback.UploadImageReturn callback ) {
        String url = baseUrl + "/uploadImage";
        Service.getInstance().uploadImage(url, file, new ServiceCallback() {
            @Override
            public void returnSuccess(@NotNull String result) {
                callback.returnSuccess( result );
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError( error );
            }
        }, new ServiceProgressCallback() {
            @Override
            public void onProgress(float progress) {
                // The float progress is truncated to an int, so 42.9 becomes 42.
                callback.returnProgress( ( (int)progress) );
            }
        });
    }

}
