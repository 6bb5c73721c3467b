package br.com.mibevel.provider.model;

/**
 * The incident part of an IncidentCreateRequest.
 */
public class Incident {
}
