/*
 * Fills the promise and require sections of an order view from either an OrderInfo or a
 * SellProduct. Both overloads look up the same view ids under the given root, so the layout must
 * contain order_promise_ll and order_require_ll with their text views.
 */
package com.telralor.game.ui.user.player;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.listing.SellProduct;
import com.telralor.game.wow.R;

public class OrderNoteBinder {
    /**
     * Shows order promise and require text, each container only when its text is not empty.
     */
    static public void showOrderNotes(View rootView, OrderInfo order) {
        // Neither overload hides a container: empty text leaves the section in whatever visibility
        // the layout gave it, and a null text would throw because length is called directly.
        if (order.promiseText.length() > 0) {
            LinearLayout promiseLayout = (LinearLayout) rootView.findViewById(R.id.order_promise_ll);
            promiseLayout.setVisibility(View.VISIBLE);
            // The text view is searched inside its container rather than the whole root.
            TextView text = (TextView) promiseLayout.findViewById(R.id.order_promise_tv);
            text.setText(order.promiseText);
        }
        if (order.requireText.length() > 0) {
            LinearLayout requireLayout = (LinearLayout) rootView.findViewById(R.id.order_require_ll);
            requireLayout.setVisibility(View.VISIBLE);
            TextView text = (TextView) requireLayout.findViewById(R.id.order_require_tv);
            text.setText(order.requireText);
        }
    }
    
    /**
     * Shows promise and require text of a product, each container only when its text is not empty.
     */
    static public void showOrderNotes(View rootView, SellProduct product) {
        // Same steps as the OrderInfo overload, reading promise and require from the product
        // instead.
        if (product.promise.length() > 0) {
            LinearLayout promiseLayout = (LinearLayout) rootView.findViewById(R.id.order_promise_ll);
            promiseLayout.setVisibility(View.VISIBLE);
            TextView text = (TextView) promiseLayout.findViewById(R.id.order_promise_tv);
            text.setText(product.promise);
        }
        if (product.require.length() > 0) {
            LinearLayout requireLayout = (LinearLayout) rootView.findViewById(R.id.order_require_ll);
            requireLayout.setVisibility(View.VISIBLE);
            TextView text = (TextView) requireLayout.findViewById(R.id.order_require_tv);
            text.setText(product.require);
        }
    }
}
