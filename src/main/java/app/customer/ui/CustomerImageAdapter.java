/*
 * RecyclerView adapter listing customers for image upload: each row shows name, address and id, a
 * tick when the status is complete, and opens SelectImageActivity through
 * CustomerImageClickListener when tapped. It keeps two lists: users is what the rows show, and
 * filteredUsers is the full list that CustomerImageFilter searches before writing its matches back
 * into users. setUsers replaces both and redraws.
 */
package app.customer.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilix.watersoftDemo.R;
import com.velvilix.watersoftDemo.dto.CustomerImageUploadDTO;

import java.util.List;

public class CustomerImageAdapter extends RecyclerView.Adapter<CustomerImageAdapter.ImageViewHolder>
        implements Filterable {

    Context context;
    /**
     * Rows currently shown; CustomerImageFilter overwrites this with each search result.
     */
    List<CustomerImageUploadDTO.Users> users;
    /**
     * Full list the filter searches, despite its name; it stays unchanged while searches narrow
     * users.
     */
    List<CustomerImageUploadDTO.Users> filteredUsers;
    private LayoutInflater inflater;

    public CustomerImageAdapter(Context context, List<CustomerImageUploadDTO.Users> users) {
        this.context = context;
        this.users = users;
        filteredUsers = users;
        inflater = LayoutInflater.from(context);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // Reads from users by the holder's current adapter position, so rows follow the latest
        // filter result.
        final CustomerImageUploadDTO.Users currentCustomer = users.get(holder.getAdapterPosition());
        holder.nameView.setText(currentCustomer.getName());
        holder.addressView.setText(currentCustomer.getAddress());
        // Appending an empty string makes the id a String, so setText does not treat an int id as
        // a resource id.
        holder.idView.setText(currentCustomer.getId()+"");

        // A null status counts as incomplete; the match ignores case, so "COMPLETE" also shows the
        // tick.
        boolean complete = currentCustomer.getStatus() != null &&
                currentCustomer.getStatus().equalsIgnoreCase("complete");
        holder.tickIcon.setVisibility(complete ? View.VISIBLE : View.GONE);

        // A fresh listener is attached on each bind so a recycled row never opens the previous
        // user.
        holder.container.setOnClickListener(new CustomerImageClickListener(this, currentCustomer));
    }

    /**
     * Drops any active filter: both lists point at the new data until the next search.
     */
    public void setUsers(List<CustomerImageUploadDTO.Users> customers) {
        this.users = customers;
        filteredUsers = customers;
        notifyDataSetChanged();
    }


    @Override
    public Filter getFilter() {
        return new CustomerImageFilter(this);
    }

    @Override
    public int getItemCount() {
        // A null list shows as no rows instead of throwing.
        return users != null ? users.size() : 0;
    }


    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares row_customer_profile with CustomerProfileAdapter, so both lists rely on the same
        // view ids.
        View view = inflater.inflate(R.layout.row_customer_profile, parent, false);
        return new ImageViewHolder(view);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView nextIcon, tickIcon;
        TextView nameView, addressView, idView;
        LinearLayout container;

        ImageViewHolder(View itemView) {
            super(itemView);
            nextIcon = itemView.findViewById(R.id.iVNext);
            nameView = itemView.findViewById(R.id.tVCusName);
            tickIcon = itemView.findViewById(R.id.iVTickMark);
            addressView = itemView.findViewById(R.id.tVCusAddress);
            idView = itemView.findViewById(R.id.tVCustomerId);
            container = itemView.findViewById(R.id.lLAllProfile);

        }
    }
}
