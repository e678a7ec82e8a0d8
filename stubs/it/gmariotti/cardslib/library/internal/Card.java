// Replaces the cardslib Card: a list row built from an inner layout that subclasses bind in setupInnerViewElements.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class Card {

	private int mInnerLayout;
	private OnCardClickListener mOnClickListener;

	/**
	 * The context is dropped here, while cardslib's Card keeps it.
	 */
	public Card(Context context, int innerLayout) {
		mInnerLayout = innerLayout;
	}

	/** Called by CardArrayAdapter with the row container and the inflated inner layout. */
	public void setupInnerViewElements(ViewGroup parent, View view) {
	}

	public int getInnerLayout() {
		return mInnerLayout;
	}

	public void setOnClickListener(OnCardClickListener listener) {
		mOnClickListener = listener;
	}

	public OnCardClickListener getOnClickListener() {
		return mOnClickListener;
	}

	public interface OnCardClickListener {
		void onClick(Card card, View view);
	}
}
