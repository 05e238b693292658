/*
 * Shows one item descriptor as a page. A note gets a scrollable, editable text area; any other
 * descriptor gets an editable title, with an image or YouTube video preview for those kinds. The
 * descriptor travels as a Parcelable argument from newInstance and is read back in onCreate,
 * before onViewCreated builds the page from it. Edits are committed on the keyboard's Done action,
 * written through DescriptorLoader and mirrored into the in-memory descriptor. applyTitleStyle
 * follows the host ItemDescriptorsActivity's fullscreen flag and can be called again whenever that
 * flag changes.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback;
import com.solsavex.collector.ui.itemdesc.ItemDescriptorsActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ItemDescriptorFragment extends Fragment {

    /**
     * Read from the arguments in onCreate and then shared by the view setup and the edit
     * listeners.
     */
    public ItemDescriptor descriptor;
    /**
     * Set only for video descriptors and released in onDestroyView.
     */
    public YouTubePlayerView youTubePlayerView;

    public static ItemDescriptorFragment newInstance(ItemDescriptor descriptor) {
        ItemDescriptorFragment fragment = new ItemDescriptorFragment();
        Bundle args = new Bundle();
        // Keeping the descriptor in the arguments lets the framework rebuild the fragment with the
        // same descriptor after recreation.
        args.putParcelable("itemDescriptor", descriptor);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Accepts a null rootView and falls back to getView(), doing nothing if no view exists yet.
     * Fullscreen hides the title and its edit button and switches note text to the light colour;
     * otherwise they are shown and note text uses the dark colour.
     */
    public void applyTitleStyle(View rootView) {
        if (rootView == null) {
            rootView = getView();
            if (rootView == null) return;
        }
        if (((ItemDescriptorsActivity) getActivity()).fullscreen) {
            rootView.findViewById(ViewIds.title).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.edit_title_btn).setVisibility(View.GONE);
            if (descriptor.isNote()) {
                ((TextView) rootView.findViewById(ViewIds.notes_title)).
                        setTextColor(ContextCompat.getColor(rootView.getContext(), ColorIds.text_color_light));
                ((TextView) rootView.findViewById(ViewIds.notes_preview)).
                        setTextColor(ContextCompat.getColor(rootView.getContext(), ColorIds.text_color_light));
            }
        } else {
            rootView.findViewById(ViewIds.title).setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.edit_title_btn).setVisibility(View.VISIBLE);
            if (descriptor.isNote()) {
                ((TextView) rootView.findViewById(ViewIds.notes_title)).
                        setTextColor(ContextCompat.getColor(rootView.getContext(), ColorIds.text_color_dark));
                ((TextView) rootView.findViewById(ViewIds.notes_preview)).
                        setTextColor(ContextCompat.getColor(rootView.getContext(), ColorIds.text_color_dark));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            descriptor = getArguments().getParcelable("itemDescriptor");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.item_descriptor_page, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player exists only for video descriptors; releasing it here ties its lifetime to the
        // page's view.
        if (youTubePlayerView != null)
            youTubePlayerView.release();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A note swaps the media container for the notes container.
        if (descriptor.isNote()) {
            view.findViewById(ViewIds.img_vid_container).setVisibility(View.GONE);
            view.findViewById(ViewIds.notes_container).setVisibility(View.VISIBLE);

            final TextView notesPreview = (TextView) view.findViewById(ViewIds.notes_preview);
            notesPreview.setText(descriptor.text);
            // Lets long note text scroll inside the view.
            notesPreview.setMovementMethod(new ScrollingMovementMethod());
            notesPreview.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Masking with IME_MASK_ACTION compares only the action part, so Done still
                    // matches when option flags are set; returning true consumes the event, false
                    // leaves other actions to default handling.
                    if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                        notesPreview.clearFocus();
                        ViewUtils.hideKeyboard(notesPreview);
                        String newText = notesPreview.getText().toString();
                        // The update is written only when the text differs from the descriptor's
                        // value, which then holds the saved text.
                        if (!newText.equals(descriptor.text)) {
                            DescriptorLoader.updateText(descriptor.id, newText);
                            descriptor.text = newText;
                        }
                        return true;
                    }
                    return false;
                }
            });
        } else {

            final EditText titleEdit = ((EditText) view.findViewById(ViewIds.title));
            titleEdit.setText(descriptor.title);

            titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                        titleEdit.clearFocus();
                        ViewUtils.hideKeyboard(titleEdit);
                        String newText = titleEdit.getText().toString();
                        // As with notes, only a changed title is written, and storing it in
                        // descriptor.title makes a repeated Done do nothing.
                        if (!newText.equals(descriptor.title)) {
                            DescriptorLoader.updateTitle(descriptor.id, newText);
                            descriptor.title = newText;
                        }
                        return true;
                    }
                    return false;
                }
            });

            view.findViewById(ViewIds.edit_title_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit button focuses the title field and opens the keyboard so it can be
                    // typed into directly.
                    titleEdit.requestFocus();
                    ViewUtils.showKeyboard(titleEdit);
                }
            });

        }

        // This check is separate from the note branch; a descriptor that is neither image nor
        // video shows no preview.
        if (descriptor.isImage()) {
            view.findViewById(ViewIds.youtube_player_view).setVisibility(View.GONE);
            PhotoView photoView = (PhotoView) view.findViewById(ViewIds.image_preview);
            // Tapping the image toggles the host activity's fullscreen mode.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    ((ItemDescriptorsActivity) getActivity()).toggleFullscreen();
                }
            });
            // The descriptor's image path is resolved through PathPrefix.getFullPath before
            // ImageLoader displays it into photoView.
            String imageFilePath = PathPrefix.getFullPath(getActivity(), descriptor.getImagePath());
            ImageLoader.getInstance().displayImage(imageFilePath, photoView);
        } else if (descriptor.isVideo()) {
            view.findViewById(ViewIds.image_preview).setVisibility(View.GONE);
            youTubePlayerView = (YouTubePlayerView) view.findViewById(ViewIds.youtube_player_view);
            // The video is queued once the player is ready and starts at 0 seconds.
            youTubePlayerView.getYouTubePlayerWhenReady(new YouTubePlayerCallback() {
                @Override
                public void onYouTubePlayer(YouTubePlayer youTubePlayer) {
                    youTubePlayer.loadVideo(descriptor.videoId, 0);
                }
            });
        }

        // Passes the new view directly so the initial fullscreen state is applied while the page
        // is being built.
        applyTitleStyle(view);
    }

}
