// Stands in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding, not served by any registry):
// the one interface that Balloon's classes refer to at run time.
package androidx.viewbinding;

import android.view.View;
import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
