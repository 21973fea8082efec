/*
 * Binds image path strings to grid cells, loading each into an ImageView through Glide and
 * reporting taps through OnItemClickListener. It reads the list it was given directly, so the
 * owner must call a notify method after changing that list.
 */
package com.gmail.magpro116.debt.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gmail.magpro116.debt.R;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryHolder> {

    List<GalleryData> list;
    Context context;

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(String item);
    }
    public GalleryAdapter(List<GalleryData> list, Context context) {
        this.list = list;
        this.context = context;

    }

    @NonNull
    @Override
    public GalleryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery,parent,false);
        return new GalleryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryHolder holder, int position) {

        GalleryData items=list.get(position);

        try {
            // Any exception thrown while starting the Glide load is caught and ignored, so binding
            // still goes on to attach the click listener.
            Glide.with(context).load(items.getUri()).into(holder.imageView);

        }catch (Exception e){

        }
        // A new listener is set on each bind and captures this row's item; the null check runs at
        // click time, so taps before setOnItemClickListener do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!=null){
                    onItemClickListener.onItemClick(items.getUri());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class GalleryHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        public GalleryHolder(@NonNull View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.imgGallery);

        }


    }
}
