/*
 * Binds the scanner screen's views by looking up each required view ID under a root view and
 * storing the result in the matching field of CustomScannerActivity. unbind reverses this by
 * clearing those fields.
 */
package ringo.eco;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

public class CustomScannerActivity_ViewBinding implements Unbinder {
  private CustomScannerActivity target;

  /**
   * With only the activity given, the window's decor view serves as the root for every lookup.
   */
  public CustomScannerActivity_ViewBinding(CustomScannerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CustomScannerActivity_ViewBinding(CustomScannerActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the ID is absent or the view has
    // the wrong type, so a layout change shows up at bind time.
    target.frameDone = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.layout_done, "field 'frameDone'", RelativeLayout.class);
    target.tvQuantity = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_quantity, "field 'tvQuantity'", TextView.class);
    target.tvRes = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_res, "field 'tvRes'", TextView.class);
    target.imageDone = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image_done, "field 'imageDone'", ImageView.class);
    target.barcodeScannerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.zxing_barcode_scanner, "field 'barcodeScannerView'", DecoratedBarcodeView.class);
    target.viewfinderView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.zxing_viewfinder_view, "field 'viewfinderView'", ViewfinderView.class);
    target.layoutRes = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.layout_sendres, "field 'layoutRes'", RelativeLayout.class);
    target.imageRes = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image_res, "field 'imageRes'", ImageView.class);
    target.tvSendRes = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_sendres, "field 'tvSendRes'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomScannerActivity target = this.target;
    // A binding can be cleared only once; a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameDone = null;
    target.tvQuantity = null;
    target.tvRes = null;
    target.imageDone = null;
    target.barcodeScannerView = null;
    target.viewfinderView = null;
    target.layoutRes = null;
    target.imageRes = null;
    target.tvSendRes = null;
  }
}
