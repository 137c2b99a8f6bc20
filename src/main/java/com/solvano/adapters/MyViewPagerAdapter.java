/*
 * Supplies the pages of a ViewPager from a list of image URLs, where the first URL is a logo. Page
 * 0 shows that logo, large or small as chosen, with a welcome text colored from the logo and an
 * optional tag line. Every other page shows its own URL as a full slide, and repeats the first URL
 * as a small side logo when that option is on. The welcome color is the logo's vibrant Palette
 * color, cached in shared preferences together with the logo URL so it is extracted again only
 * when missing or when the logo changes.
 */
package com.solvano.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.graphics.Palette;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solvano.R;
import com.solvano.Utils.FitXimageView;

import java.util.ArrayList;

public class MyViewPagerAdapter extends PagerAdapter {
    Context context;
    ArrayList<String> sList ;
    private SharedPreferences preferences;
    LayoutInflater layoutInflater ;
    /**
     * Shown under the logo on page 0; null or empty hides the tag line.
     */
    private String tagLineText="";
    private boolean showSideLogo=false;
    /**
     * Picks main_logo_big over main_logo on page 0 and hides whichever one is used on other pages.
     */
    public boolean showBigLogo;

    public MyViewPagerAdapter(Context context, ArrayList<String> sList, String tagLine, boolean showSideLogo, boolean showBigLogo){
        this.context = context;
        this.sList = sList;
        this.tagLineText=tagLine;
        this.showSideLogo=showSideLogo;
        this.showBigLogo=showBigLogo;
        // Holds the cached logo color and logo URL.
        preferences = context.getSharedPreferences("CONFIGURATION_PREF", Context.MODE_PRIVATE);
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return sList.size();
    }

    /**
     * The key that instantiateItem returns is the page view itself, so a view matches only itself.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = layoutInflater.inflate(R.layout.inside_view_pager,container,false);

        final FitXimageView slideImage = itemView.findViewById(R.id.slide);
        LinearLayout logoLay = itemView.findViewById(R.id.main_logo_lay);
        final TextView welcome_text = itemView.findViewById(R.id.welcome_text);
        final ImageView imageView = itemView.findViewById(R.id.main_logo);
        final ImageView imageViewBig = itemView.findViewById(R.id.main_logo_big);
        final ImageView sideLogo = itemView.findViewById(R.id.sideLogo);
        TextView tagLine = itemView.findViewById(R.id.tagLine);
        slideImage.setVisibility(View.VISIBLE);

        try {
            if(position == 0){
                slideImage.setVisibility(View.GONE);
                logoLay.setVisibility(View.VISIBLE);
                if (showBigLogo){
                    imageViewBig.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
                sideLogo.setVisibility(View.GONE);
                tagLine.setVisibility(View.VISIBLE);

                // extract the logo color only when none is cached for this logo
                if(preferences.getInt("logoColor", Color.DKGRAY) == Color.DKGRAY || !preferences.getString("logoUrl", "").equalsIgnoreCase(sList.get(position))){
                    // A cached DKGRAY counts the same as no cached color, so that color is always
                    // extracted again.
                    Glide.with(context).asBitmap().load(sList.get(position))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap icon, Transition<? super Bitmap> transition) {
                                    // Loaded as a bitmap, whatever the logo's format (a GIF gives
                                    // its first frame), for Palette to read its pixels.
                                    Palette.from(icon).generate(new Palette.PaletteAsyncListener() {
                                        @Override
                                        public void onGenerated(@NonNull Palette palette) {

                                            // Without a vibrant swatch nothing is cached and the
                                            // text falls back to dark gray, so the next page 0
                                            // tries again.
                                            Palette.Swatch vibrant = palette.getVibrantSwatch();

                                            if (vibrant != null) {
                                                SharedPreferences.Editor editor = preferences.edit();
                                                editor.putInt("logoColor",vibrant.getRgb());
                                                // Stored trimmed under the first URL, which is the
                                                // logo shown on page 0.
                                                editor.putString("logoUrl",sList.get(0).trim());
                                                editor.apply();
                                                welcome_text.setTextColor(vibrant.getRgb());

                                            } else {
                                                welcome_text.setTextColor(Color.DKGRAY);
                                            }
                                        }
                                    });

                                }
                            });
                    
                }

                // Applies the cached color at once; when extraction runs, its callback replaces it
                // later.
                welcome_text.setTextColor(preferences.getInt("logoColor",Color.DKGRAY));

                if(tagLineText !=null && !tagLineText.isEmpty()){
                    tagLine.setText(tagLineText);
                } else {
                    tagLine.setVisibility(View.GONE);
                }

                if (showBigLogo){
                    Glide.with(context).load(sList.get(position)).into(imageViewBig);
                } else {
                    Glide.with(context).load(sList.get(position)).into(imageView);
                }

            } else {
                tagLine.setVisibility(View.GONE);
                slideImage.setVisibility(View.VISIBLE);
                logoLay.setVisibility(View.GONE);
                if (showBigLogo){
                    imageViewBig.setVisibility(View.GONE);
                } else{
                    imageView.setVisibility(View.GONE);
                }
                // Pages after the first show their own URL as the slide and hide the logo block.
                Glide.with(context).load(sList.get(position)).into(slideImage);

                if (showSideLogo) {
                    sideLogo.setVisibility(View.VISIBLE);
                    // The side logo is the first URL, the same image page 0 shows.
                    Glide.with(context).load(sList.get(0)).into(sideLogo);
                } else {
                    sideLogo.setVisibility(View.GONE);
                }
            }
            // The page is attached here and removed again in destroyItem.
            container.addView(itemView);

        }catch (Exception e){
            e.printStackTrace();
        }

        return itemView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View)object);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
