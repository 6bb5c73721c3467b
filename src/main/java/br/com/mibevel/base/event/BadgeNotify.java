package br.com.mibevel.base.event;

/**
 * Base of the badge events; subscribers of this type get every badge update.
 */
public abstract class BadgeNotify extends EventSender {
}
