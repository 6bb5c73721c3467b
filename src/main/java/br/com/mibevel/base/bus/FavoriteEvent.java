/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package br.com.mibevel.base.bus;

public class FavoriteEvent {
}
