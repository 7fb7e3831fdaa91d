/*
 * Stands in for AndroidX ViewBinding's binding interface (androidx.databinding:viewbinding, which
 * only Google's Maven repository serves, not the registry here): a generated binding's root view.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
