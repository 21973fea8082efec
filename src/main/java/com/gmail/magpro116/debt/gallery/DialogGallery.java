/*
 * Shows the device's images in a three-column grid inside a bottom sheet, hands the tapped image's
 * path string to the host, then closes. GalleryClass fills the list, and GalleryAdapter holds the
 * same list by reference, so a refresh means clearing it, refilling it and notifying the adapter.
 * A tap travels from the adapter's click listener to onBottomClicked on the context captured in
 * onAttach.
 */
package com.gmail.magpro116.debt.gallery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.gmail.magpro116.debt.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class DialogGallery extends BottomSheetDialogFragment {

    View view;
    RecyclerView recyclerView;
    GalleryAdapter adapter;
    /**
     * Shared with the adapter; changes made here appear in the grid after notifyDataSetChanged.
     */
    List<GalleryData> list=new ArrayList<>();
    private BottomSheetListener listener;
    GridLayoutManager layoutManager;
    StaggeredGridLayoutManager grid;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        view=getLayoutInflater().inflate(R.layout.dialog_gallery,container,false);

        // First fill; onStart and onResume then clear and refill this same list.
        GalleryClass.imagesFiles(view.getContext(),list);
        adapter=new GalleryAdapter(list,view.getContext());
        recyclerView=view.findViewById(R.id.recycler_gallery);
        recyclerView.setHasFixedSize(true);

        layoutManager=new GridLayoutManager(view.getContext(),3);
        grid = new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new GalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String item) {
                listener.onBottomClicked(item);
                dismiss();
            }
        });

        return view;
    }

    public interface BottomSheetListener{
        void onBottomClicked(String uri);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // A host context is stored only if it implements BottomSheetListener; otherwise the
            // cast failure is ignored and listener stays null.
            listener=(BottomSheetListener)context;
        }catch (ClassCastException e){

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // reload the images without keeping the previous entries
        list.clear();
        GalleryClass.imagesFiles(view.getContext(),list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // imagesFiles only appends, so without this clear each start would list every image a
        // second time.
        list.clear();
        GalleryClass.imagesFiles(view.getContext(),list);
        adapter.notifyDataSetChanged();
    }
}
