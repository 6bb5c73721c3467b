package br.com.mibevel.provider.model;

/**
 * Shortcut block of the home screen.
 */
public class Shortcut {
}
