// Stands in for androidx.viewbinding.ViewBinding from androidx.databinding:viewbinding (no registry serves it; balloon's
// generated layout bindings implement it, so the Balloon popups load only with it on the class path).
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
