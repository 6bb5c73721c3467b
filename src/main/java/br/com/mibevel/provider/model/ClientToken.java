package br.com.mibevel.provider.model;

/**
 * Reply of the PIN authentication; its content is not read.
 */
public class ClientToken {
}
