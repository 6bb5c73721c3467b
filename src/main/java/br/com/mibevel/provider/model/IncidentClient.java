package br.com.mibevel.provider.model;

/**
 * The client part of an IncidentCreateRequest.
 */
public class IncidentClient {
}
