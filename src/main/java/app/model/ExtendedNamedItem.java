/*
 * Subclass of NamedItem that declares no members, so its behaviour is entirely NamedItem's.
 */
package app.model;

public class ExtendedNamedItem extends NamedItem {
}
