package com.sytetia.flushroom.pos.extras;

import android.widget.AbsListView;

public abstract class InfiniteScrollListener implements AbsListView.OnScrollListener {

    // The current offset index of data you have loaded
    private int currentPage = 0;
    // The total number of items in the data set after the last load
    private int itemCount = 0;
    // How many items before the end a new load is triggered
    private int bufferItemCount = 10;
    // True if we are still waiting for the last set of data to load.
    private boolean isLoading = true;

    /**
     * The argument sets bufferItemCount, not a starting page. Because isLoading starts true, the
     * first non-empty scroll moves currentPage to 1, so the first loadMore asks for page 2.
     */
    public InfiniteScrollListener(int bufferItemCount) {
        this.bufferItemCount = bufferItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // The data set shrank, so start counting again from its new size
        if (totalItemCount < itemCount) {
            this.itemCount = totalItemCount;
            // An emptied list sets isLoading again, so the next growth counts as a finished load
            // and advances the page.
            if (totalItemCount == 0) {
                this.isLoading = true;
            }

        }

        // If its still loading, we check to see if the itemCount in your data
        // set has changed, if so we can increment the offset and the itemCount.
        if (isLoading && (totalItemCount > itemCount)) {
            isLoading = false;
            itemCount = totalItemCount;
            currentPage++;
        }

        // If it isn't currently loading, we check to see if we have
        // passed the buffer threshold and need to reload more data.
        if (!isLoading && (totalItemCount - visibleItemCount <= (firstVisibleItem + bufferItemCount))) {
            // With 50 items, 10 visible and a buffer of 10, this fires once firstVisibleItem
            // reaches 30 (50 - 10 <= 30 + 10). isLoading then stays true until the count grows, so
            // a load that adds nothing stops all further requests.
            loadMore(currentPage + 1, totalItemCount);
            isLoading = true;
        }
    }

    // Defines the process for actually getting more data from your
    // adapter. This is the only method that needs to be implemented.
    public abstract void loadMore(int page, int totalItemCount);

}
