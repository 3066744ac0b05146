package cloud.zentetro.compat.base;

import cloud.zentetro.common.activity.ToolbarBaseActivity;

/**
 * The toolbar screen base that the server selector extends. It adds nothing of its own.
 */
public class ToolbarBaseActivityWrapIronSrc extends ToolbarBaseActivity {
}
