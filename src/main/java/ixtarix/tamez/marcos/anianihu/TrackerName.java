/*
 * Three tracker kinds: app-wide, global and e-commerce.
 */
package ixtarix.tamez.marcos.anianihu;

public enum TrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER
}
