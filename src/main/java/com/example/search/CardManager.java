/*
 * Lets the user reorder three search cards (recent apps, hot words, top sites) and shows which of
 * them are enabled, then hands the result back to the caller. onCreate builds one CardItem per
 * fixed key and marks it enabled when the key appears in the incoming "list" extra. It then sorts
 * the cards by that list's order. CardAdapter renders the shared cards list, and the drag callback
 * reorders that same list in place. finish walks cards in its final order, saving the enabled keys
 * to preferences and returning them as the result, so the order left on screen is the order that
 * gets stored.
 */
package com.example.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.search.databinding.SearchCardBinding;
import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CardManager extends AppCompatActivity{
    /**
     * Backing list shared by the adapter, the drag callback and finish; onMove swaps entries here,
     * so its order at finish time is exactly what gets saved and returned.
     */
    private final ArrayList<CardItem> cards = new ArrayList<>();
    private SearchCardBinding binding;
    /**
     * Keys received from the caller, in display order; only cards whose key is present here start
     * out enabled.
     */
    ArrayList<String> orderList;
    Context context = this;
    CardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.card_manager);
        Window window = getWindow();
        // Lets content draw under a transparent status bar with dark icons;
        // FLAG_TRANSLUCENT_STATUS has to be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set for
        // setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(flags);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // The launching intent must carry a "list" extra; the contains calls below dereference it
        // directly.
        orderList = getIntent().getStringArrayListExtra("list");

        // These keys are fixed strings that must match the ones the caller puts in "list" and the
        // ones finish writes back.
        CardItem card = new CardItem();
        card.enabled = orderList.contains("recent");
        card.title = context.getResources().getString(R.string.recent_apps);
        card.key = "recent";
        cards.add(card);
        CardItem card1 = new CardItem();
        card1.enabled = orderList.contains("hot_word");
        card1.title = context.getResources().getString(R.string.hot_word_search);
        card1.key = "hot_word";
        cards.add(card1);
        CardItem card2 = new CardItem();
        card2.enabled = orderList.contains("hot_site");
        card2.title = context.getResources().getString(R.string.top_sites);
        card2.key = "hot_site";
        cards.add(card2);

        // Sorts cards by their position in orderList. With orderList [hot_site, recent],
        // compare(recent, hot_site) gets i1 = 1 and i2 = 0 and returns 1, so hot_site comes first.
        Collections.sort(cards, new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                CardItem a1 = (CardItem) o;
                CardItem a2 = (CardItem) o1;
                int i1 = orderList.indexOf(a1.key);
                int i2 = orderList.indexOf(a2.key);
                if (i1 >= 0 && i2 >= 0) {
                    return i1 - i2;
                }
                return i2 - i1;
            }
        });

        setSupportActionBar(binding.toolbar);
        // mutate gives this drawable its own state, so the grey filter does not tint other users
        // of icon_back; the cast requires the resource to be a bitmap.
        BitmapDrawable drawable = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.icon_back, null);
        if (drawable != null) {
            BitmapDrawable drawable2 = (BitmapDrawable) drawable.mutate();
            drawable2.setColorFilter(new PorterDuffColorFilter(0xff666666, PorterDuff.Mode.SRC_IN));
            binding.toolbar.setNavigationIcon(drawable2);
        }
        // The title is hidden and only the tinted back arrow shows; onOptionsItemSelected handles
        // its clicks.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
        binding.recyclerView.addItemDecoration(touchHelper);
        touchHelper.attachToRecyclerView(binding.recyclerView);

        adapter = new CardAdapter();
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Saves and returns the enabled keys in on-screen order. With cards [hot_site on, recent off,
     * hot_word on], the preference becomes "hot_site;hot_word;" (note the trailing separator) and
     * the result list is [hot_site, hot_word]. Disabled cards are left out of both, so they start
     * disabled the next time the screen opens.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        StringBuilder builder = new StringBuilder();
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            CardItem card = cards.get(i);
            if (card.enabled) {
                builder.append(card.key);
                builder.append(";");
                list.add(card.key);
            }
        }
        SharedPreferences prefs = getSharedPreferences("card", MODE_PRIVATE);
        // commit writes synchronously, so the value is stored before the activity goes away.
        prefs.edit().putString("search_card_list", builder.toString()).commit();
        intent.putStringArrayListExtra("list", list);
        // -1 is Activity.RESULT_OK; the list goes under "list", the same extra name that onCreate
        // reads.
        setResult(-1, intent);
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sends the toolbar arrow through back handling, which by default ends in finish, so
            // the save there still runs.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A long press starts a vertical drag; no swipe directions are given, which is why onSwiped
     * does nothing.
     */
    ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            final int dragFlags = makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
            return makeMovementFlags(dragFlags, 0);
        }

        // Called for each neighbour the dragged row passes, so one drag becomes a chain of
        // adjacent swaps. For example, dragging recent from 0 to 1 turns [recent, hot_word,
        // hot_site] into [hot_word, recent, hot_site]. Swapping cards before notifyItemMoved keeps
        // the list and the view in step, and returning true accepts the move.
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            Collections.swap(cards, from, to);
            adapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }
    };

    class CardAdapter extends RecyclerView.Adapter{
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View item = inflater.inflate(R.layout.card_manager_item, parent, false);
            return new CardViewHolder(item);
        }

        /**
         * Enabled cards get the item_display icon with darker grey text, and disabled ones get
         * item_hide with light grey text.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CardViewHolder cardHolder = (CardViewHolder) holder;
            CardItem card = cards.get(position);
            cardHolder.title.setText(card.title);
            if (card.enabled) {
                cardHolder.sign.setImageResource(R.drawable.item_display);
                cardHolder.title.setTextColor(Color.parseColor("#ff666666"));
            } else {
                cardHolder.sign.setImageResource(R.drawable.item_hide);
                cardHolder.title.setTextColor(Color.parseColor("#ffcccccc"));
            }
            // A new listener is made on every bind so it refers to the card now at this position,
            // since drags change which card a holder shows.
            cardHolder.sign.setOnClickListener(new CardSignClickListener(this, card, cardHolder));
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }
    }

    class CardViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        ImageView setting;
        ImageView sign;

        CardViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv);
            sign = itemView.findViewById(R.id.search_item_sign);
            setting = itemView.findViewById(R.id.search_config_setting);
        }
    }

    /**
     * One card: its display title, whether it is enabled, and the key that is saved to preferences
     * and matched against orderList.
     */
    class CardItem{
        String title;
        boolean enabled;
        String key;
    }

}
