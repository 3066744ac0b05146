/*
 * Abstract progress fragment whose subclasses must each return a product name as a string.
 */
package cloud.zentetro.compat.base;

import com.free.iab.vip.ui.ProgressFragment;

public abstract class IabBaseComponent extends ProgressFragment {

    public abstract String getProductName();

}
