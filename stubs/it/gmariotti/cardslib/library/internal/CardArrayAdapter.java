// Replaces the cardslib CardArrayAdapter: shows each Card of the caller's list as a row of its inner layout.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts the caller's own list. The rows shown are those the list held at construction or at the
 * last notifyDataSetChanged, so the list view never sees the count change without a notification.
 */
public class CardArrayAdapter extends ArrayAdapter<Card> {

	private final List<Card> mCards;
	private List<Card> mShown;

	public CardArrayAdapter(Context context, List<Card> cards) {
		super(context, 0, cards);
		mCards = cards;
		mShown = new ArrayList<Card>(cards);
	}

	@Override
	public void notifyDataSetChanged() {
		mShown = new ArrayList<Card>(mCards);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mShown.size();
	}

	@Override
	public Card getItem(int position) {
		return mShown.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Card card = getItem(position);
		FrameLayout row = new FrameLayout(getContext());
		View inner = LayoutInflater.from(getContext()).inflate(card.getInnerLayout(), row, false);
		row.addView(inner);
		card.setupInnerViewElements(row, inner);
		if (card.getOnClickListener() != null) {
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					card.getOnClickListener().onClick(card, v);
				}
			});
		}
		return row;
	}
}
