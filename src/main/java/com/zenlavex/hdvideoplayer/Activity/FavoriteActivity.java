/*
 * Shows the stored favourite paths as a list of file names and starts the player on a tapped one.
 * All favourites go to the player as the playlist, through DemoPlayer's static field. The list is
 * rebuilt on every resume rather than once, so a favourite marked or unmarked in the player shows
 * when the user comes back.
 */
package com.zenlavex.hdvideoplayer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hdvideoplayer.latestvideo.R;
import com.zenlavex.hdvideoplayer.AppController;
import com.zenlavex.hdvideoplayer.Utils.ToolbarUtils;
import com.zenlavex.hdvideoplayer.VideoPlayer.DemoPlayer;
import com.zenlavex.hdvideoplayer.model.MediaItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the favourite videos; a tap plays one with the favourites as playlist.
 */
public class FavoriteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        ToolbarUtils.setupToolbar(findViewById(R.id.toolbar));
        setTitle(R.string.favourites);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // favorites and names are filled together, so row i of the list view is favourite i; the
        // click handler depends on that.
        final ArrayList<MediaItem> favorites = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (String path : AppController.getFavorites()) {
            MediaItem item = new MediaItem();
            item.path = path;
            item.name = new File(path).getName();
            favorites.add(item);
            names.add(item.name);
        }
        ListView list = findViewById(R.id.favorite_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The playlist is set at tap time, just before the start, because other screens such
            // as VideoPlaylist also write this static field.
            DemoPlayer.playlist = favorites;
            Intent intent = new Intent(this, DemoPlayer.class);
            intent.putExtra("videoPath", favorites.get(position).path);
            intent.putExtra("isStream", false);
            startActivity(intent);
        });
        // The empty message shows only when no favourite is stored; otherwise it is removed from
        // the layout.
        findViewById(R.id.favorite_empty).setVisibility(favorites.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
