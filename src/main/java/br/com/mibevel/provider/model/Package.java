package br.com.mibevel.provider.model;

/**
 * One delivery package of an order.
 */
public class Package {
}
