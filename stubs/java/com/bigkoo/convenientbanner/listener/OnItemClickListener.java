/*
 * Stand-in for ConvenientBanner (com.bigkoo.convenientbanner.listener.OnItemClickListener): a
 * click on a banner page, by its position in the page list.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
