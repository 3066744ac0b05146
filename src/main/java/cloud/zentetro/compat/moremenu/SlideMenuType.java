package cloud.zentetro.compat.moremenu;

/**
 * Slide-menu variant: TYPE1 has its own layouts, TYPE2 adds the VIP row, TYPE3 the VIP and VIP
 * resume rows.
 */
public enum SlideMenuType {
    TYPE0,
    TYPE1,
    TYPE2,
    TYPE3
}
