/*
 * Binds asset entry names to list rows for WwwActivity. Each row shows the name and an icon picked
 * from the name's extension, and reports taps and long presses to one OnItemClickListener by row
 * position. The row layout, views and icons are all resolved by resource name at run time. On the
 * first bind it may also size the attached RecyclerView to fit every row at once, using the height
 * of the inflated item layout; that step runs only when mRv is non-null.
 */
package com.elnodex.dev.www;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnodex.dev.MainUtils;

/**
 * RecyclerView適配器類
 */
public class WwwFilesRecyclerViewAdapter extends RecyclerView.Adapter<WwwFilesRecyclerViewAdapter.WwwViewHolder> {
    private Context mContext;
    /**
     * Entry names as passed in, used both as row labels and for the item count; the array
     * reference is stored, not copied.
     */
    private String[] path;
    /**
     * Last row view inflated; setRecyclerViewHeight reads its layout params to get the row height.
     */
    private View mItemView;
    private RecyclerView mRv;
    /**
     * Set by the first height calculation so that calculation happens at most once per adapter.
     */
    private boolean isRyHeightCalculated;
    /**
     * May be null, in which case taps and long presses do nothing.
     */
    private WwwFilesRecyclerViewAdapter.OnItemClickListener listener;


    /**
     * path must be non-null, because its length is read for logging at once.
     */
    public WwwFilesRecyclerViewAdapter(Context mContext, String[] path) {
        this.mContext = mContext;
        this.path = path;
        Log.e("break", "recyclerview数量" + this.path.length);
    }

    @NonNull
    @Override
    public WwwFilesRecyclerViewAdapter.WwwViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent keeps the
        // root's layout params from the XML.
        mItemView = LayoutInflater.from(mContext).inflate(mContext.getResources().getIdentifier("recyclerview_view_www", "layout", mContext.getPackageName()), parent, false);
        return new WwwFilesRecyclerViewAdapter.WwwViewHolder(mItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull WwwFilesRecyclerViewAdapter.WwwViewHolder holder, final int position) {
        // Called on every bind, but it acts only on the first call that finds mRv set.
        setRecyclerViewHeight();
        Log.e("break", "文件名：" + path[position] + "   " + MainUtils.lastName(path[position]) + "   " + position);
        // The extension key is matched as returned, lower case with a leading dot, or "/" for
        // folders. Anything unlisted gets the "nofind" icon.
        switch (MainUtils.lastName(path[position])) {
            case ".bmp":
            case ".jpg":
            case ".jpeg":
            case ".png":
            case ".webp":
            case ".svg":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("png", "mipmap", mContext.getPackageName()));
                break;
            case ".video":
            case ".avi":
            case ".wmv":
            case ".mpeg":
            case ".mp4":
            case ".m4v":
            case ".mov":
            case ".asf":
            case ".flv":
            case ".f4v":
            case ".rmvb":
            case ".rm":
            case ".3gp":
            case ".vob":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("mp4", "mipmap", mContext.getPackageName()));
                break;
            case ".mp3":
            case ".aac":
            case ".wav":
            case ".wma":
            case ".cda":
            case ".flac":
            case ".m4a":
            case ".ape":
            case ".midi":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("mp3", "mipmap", mContext.getPackageName()));
                break;
            case "/":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("filefold", "mipmap", mContext.getPackageName()));
                break;
            case ".pdf":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("pdf", "mipmap", mContext.getPackageName()));
                break;
            case ".js":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("js", "mipmap", mContext.getPackageName()));
                break;
            case ".doc":
            case ".word":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("word", "mipmap", mContext.getPackageName()));
                break;
            case ".txt":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("txt", "mipmap", mContext.getPackageName()));
                break;
            case ".exe":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("exe", "mipmap", mContext.getPackageName()));
                break;
            case ".bat":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("code", "mipmap", mContext.getPackageName()));
                break;
            case ".html":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("html", "mipmap", mContext.getPackageName()));
                break;
            case ".xml":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("xml", "mipmap", mContext.getPackageName()));
                break;
            case ".3d":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("d3", "mipmap", mContext.getPackageName()));
                break;
            case ".ppt":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("ppt", "mipmap", mContext.getPackageName()));
                break;
            case ".css":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("css", "mipmap", mContext.getPackageName()));
                break;
            case ".excel":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("excel", "mipmap", mContext.getPackageName()));
                break;
            case ".gif":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("gif", "mipmap", mContext.getPackageName()));
                break;
            case ".sql":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("sql", "mipmap", mContext.getPackageName()));
                break;
            // WwwActivity refuses to open these same six archive types and only shows a toast.
            case ".7z":
            case ".rar":
            case ".zip":
            case ".car":
            case ".bz":
            case ".ar":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("zip", "mipmap", mContext.getPackageName()));
                break;
            default:
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("nofind", "mipmap", mContext.getPackageName()));
                break;

        }
        // The label is the bare entry name, not the full asset path.
        holder.textView.setText(path[position]);
        // position is captured at bind time and passed to the listener. WwwActivity indexes its
        // own files array with it, which is the same array given to this adapter, so the two stay
        // aligned.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context handed on is the one given to the constructor, which WwwActivity
                // supplies as the application context.
                if (listener != null)
                    listener.onClick(position, mContext);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClick(position);
                }
                // Returning true consumes the long press even with no listener, so no click is
                // delivered after it.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per entry; an empty array gives an empty list.
        return path.length;
    }

    /**
     * Sets the list height to row height × entry count; e.g. 150 px rows and 8 entries give 1200
     * px. params.height must be a fixed pixel value, since MATCH_PARENT and WRAP_CONTENT are
     * negative constants. The cast requires the RecyclerView's params to be LinearLayout params,
     * i.e. its parent must be a LinearLayout.
     */
    private void setRecyclerViewHeight() {
        if (isRyHeightCalculated || mRv == null) {
            return;
        }
        isRyHeightCalculated = true;
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mItemView.getLayoutParams();
        int itemCount = getItemCount();
        int ryHeight = params.height * itemCount;
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mRv.getLayoutParams();
        llp.height = ryHeight;
        mRv.setLayoutParams(llp);
    }


    /**
     * onClick also receives the adapter's context; onLongClick receives only the position.
     */
    public interface OnItemClickListener {
        void onClick(int position, Context context);

        void onLongClick(int position);
    }

    public void setOnItemClickListener(WwwFilesRecyclerViewAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Finds the icon and label views once per row view by id name, so each bind only sets their
     * content.
     */
    class WwwViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImg;
        TextView textView;

        public WwwViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(mContext.getResources().getIdentifier("rv_img", "id", mContext.getPackageName()));
            textView = itemView.findViewById(mContext.getResources().getIdentifier("rv_file", "id", mContext.getPackageName()));
        }
    }
}
