/*
 * Request body pairing the client with the incident to be created, sent under the keys Client and
 * Incident.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

public class IncidentCreateRequest {
    @SerializedName("Client")
    private IncidentClient client;
    @SerializedName("Incident")
    private Incident incident;

    public IncidentClient getClient() {
        return client;
    }

    public void setClient(IncidentClient client) {
        this.client = client;
    }

    public Incident getIncident() {
        return incident;
    }

    public void setIncident(Incident incident) {
        this.incident = incident;
    }
}
