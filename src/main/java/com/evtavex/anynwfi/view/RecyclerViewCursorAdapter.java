package com.evtavex.anynwfi.view;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.widget.FilterQueryProvider;

/**
 * A CursorAdapter for RecyclerView: one item per cursor row, bound through
 * {@link #onBindViewHolder(RecyclerView.ViewHolder, Cursor)} with the cursor on that row.
 * Flag 2 (as CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) calls onContentChanged when the
 * cursor's content changes.
 */
public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final int FLAG_REGISTER_CONTENT_OBSERVER = 2;

    private Cursor mCursor;
    private boolean mObserve;
    private FilterQueryProvider mFilterQueryProvider;
    private final ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    };

    public RecyclerViewCursorAdapter(Context context, Cursor c, int flags) {
        mObserve = (flags & FLAG_REGISTER_CONTENT_OBSERVER) != 0;
        swap(c);
    }

    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    protected void onContentChanged() {
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (mCursor != null && mCursor.moveToPosition(position)) {
            onBindViewHolder(holder, mCursor);
        }
    }

    @Override
    public int getItemCount() {
        return (mCursor != null && !mCursor.isClosed()) ? mCursor.getCount() : 0;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    /**
     * Replaces the cursor, closing the old one.
     */
    public void changeCursor(Cursor cursor) {
        Cursor old = swap(cursor);
        if (old != null && old != cursor) {
            old.close();
        }
        notifyDataSetChanged();
    }

    private Cursor swap(Cursor cursor) {
        Cursor old = mCursor;
        if (old == cursor) {
            return null;
        }
        if (old != null && mObserve) {
            old.unregisterContentObserver(mObserver);
        }
        mCursor = cursor;
        if (cursor != null && mObserve) {
            cursor.registerContentObserver(mObserver);
        }
        return old;
    }

    public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {
        mFilterQueryProvider = filterQueryProvider;
    }

    /**
     * Runs the filter query (the provider's, else the current cursor), as CursorAdapter does.
     */
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        if (mFilterQueryProvider != null) {
            return mFilterQueryProvider.runQuery(constraint);
        }
        return mCursor;
    }
}
