/*
 * Adds no members to BadgeNotify; only its type tells it apart.
 */
package br.com.mibevel.base.event;

public class CartBadgeNotify extends BadgeNotify {
}
