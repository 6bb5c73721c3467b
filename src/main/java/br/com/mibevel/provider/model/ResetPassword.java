package br.com.mibevel.provider.model;

/**
 * Body of the PIN authentication.
 */
public class ResetPassword {
}
