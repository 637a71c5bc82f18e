/*
 * Shows the drawing page of the chat camera pager and fills its gallery with a strip of colour
 * swatches drawn from a fixed array of drawables. The inner adapter reports one item per array
 * entry and builds an image view with a themed background for each one. It is attached once the
 * fragment's views are injected.
 */
package com.ralsalio.ui.message.chat;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ralsalio.ui.TitleFragment;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class MessageChatDessinFragment extends RoboFragment implements TitleFragment {

    public static final String TAG = MessageChatDessinFragment.class.getSimpleName();

    @InjectView(R.id.color_gallery)
    private Gallery gallery;

    public static MessageChatDessinFragment newInstance() {
        return new MessageChatDessinFragment();
    }

    /**
     * Inner, not static, so it can read the fragment's swatch array and its activity; it must be
     * created while the fragment is attached, because the constructor calls getActivity.
     */
    public class AddImgAdp extends BaseAdapter {
        int GalItemBg;
        private Context cont;

        public AddImgAdp(Context c) {
            cont = c;
            TypedArray typArray = getActivity().obtainStyledAttributes(R.styleable.GalleryTheme);
            // Reads the first attribute of the GalleryTheme styleable as the item background. If
            // that attribute is unset, 0 is used, and setBackgroundResource(0) leaves the items
            // with no background.
            GalItemBg = typArray.getResourceId(0, 0);
            typArray.recycle();
        }

        public int getCount() {
            return Imgid.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new ImageView on every call without reusing convertView, stretching the swatch
         * to fill the cell with FIT_XY.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imgView = new ImageView(cont);

            imgView.setImageResource(Imgid[position]);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);

            imgView.setBackgroundResource(GalItemBg);

            return imgView;
        }
    }

    /**
     * Gallery items follow this order, so position 0 is the first swatch, and adding an entry
     * grows getCount with no other change.
     */
    private Integer[] Imgid = {
            R.drawable.white_color,
            R.drawable.black_color,
            R.drawable.brown_color,
            R.drawable.orange_color,
            R.drawable.yellow_color,
            R.drawable.green_color,
            R.drawable.blue_color,
            R.drawable.purple_color,
            R.drawable.pink_color,
            R.drawable.red_color,
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dessin_message_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Called first because RoboFragment injects the gallery field there; using the field
        // before this call would find it null.
        super.onViewCreated(view, savedInstanceState);

        gallery.setAdapter(new AddImgAdp(getActivity()));

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view,
                                    int position, long id) {
            }
        });
    }

    @Override
    public int getTitleResource() {
        return R.string.mail;
    }
}
