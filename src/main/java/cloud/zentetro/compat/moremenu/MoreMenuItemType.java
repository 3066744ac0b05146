package cloud.zentetro.compat.moremenu;

/**
 * The action behind a slide-menu row; MoreMenu stores it as the row's tag.
 */
public enum MoreMenuItemType {
    PROXY_APPS,
    LANGUAGE,
    RATE,
    SHARE,
    FEEDBACK,
    FAQ,
    PRIVACY_POLICY,
    GDPR,
    VIP,
    VIP_RESUME,
    ABOUT
}
