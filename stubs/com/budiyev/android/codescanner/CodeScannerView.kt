// Stands in for com.budiyev.android.codescanner.CodeScannerView (yuriy-budiyev/code-scanner, not served by
// any registry). No camera can be had here, so the view is a plain FrameLayout where the preview would be;
// see CodeScanner for how a decoded code is handed in.
package com.budiyev.android.codescanner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class CodeScannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
