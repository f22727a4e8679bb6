/*
 * Names which kit property an editing session changes, one constant per editable field.
 */
package ark.iKstruuh.me.general;

public enum EditType {

    NAMECOLOR, DESCRIPTION, ICON, PERMISSION, PRICE, NOPERMISSIONICON, COOLDOWN, COOLDOWNBYPASS, CLAIMSOUND, CLAIMCOMMANDS, PURCHASECOMMANDS, ITEMS
}
