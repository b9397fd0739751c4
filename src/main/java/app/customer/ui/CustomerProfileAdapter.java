/*
 * RecyclerView adapter for the customer profile list used for meter reading. Each row shows name,
 * address, an identifier chosen by the toggle radio button, and a tick when the status is
 * complete; tapping a row opens meter entry via CustomerClickListener. customers holds the rows
 * shown and filteredCustomers the full list that CustomerProfileFilter searches and writes matches
 * back from.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvilix.watersoftDemo.R;
import com.velvilix.watersoftDemo.dto.CustomerProfileDTO;

import java.util.List;

public class CustomerProfileAdapter extends RecyclerView.Adapter<CustomerProfileAdapter.CustomerViewHolder>
        implements Filterable {

    /**
     * Also used by CustomerClickListener, which casts it to Activity.
     */
    Context context;
    List<CustomerProfileDTO.Customer> customers;
    List<CustomerProfileDTO.Customer> filteredCustomers;
    private LayoutInflater inflater;
    /**
     * Read on every bind, so after it changes the caller must redraw, for example with
     * notifyDataSetChanged, for rows to switch identifier.
     */
    private RadioButton toggle;

    public CustomerProfileAdapter(Context context, List<CustomerProfileDTO.Customer> customers, RadioButton rBToggle) {
        this.context = context;
        this.toggle = rBToggle;
        this.customers = customers;
        filteredCustomers = customers;
        inflater = LayoutInflater.from(context);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(CustomerViewHolder holder, int position) {
        // Indexes customers, the currently filtered rows, by the holder's current adapter
        // position.
        final CustomerProfileDTO.Customer currentCustomer = customers.get(holder.getAdapterPosition());
        holder.nameView.setText(currentCustomer.getCustomerName());
        holder.addressView.setText(currentCustomer.getAddress());

//        toggle is used to show cus id or old cus number

        if (toggle.isChecked()) {
            holder.customerIdView.setText(currentCustomer.getOldcustomerno());
            // When checked, the old customer number is preferred; null or empty counts as missing,
            // so old number "" with id "C12" shows "C12 (New)".
            boolean hasOldNumber = currentCustomer.getOldcustomerno() != null &&
                    !currentCustomer.getOldcustomerno().equalsIgnoreCase("");

            holder.customerIdView.setText(hasOldNumber ?
                    currentCustomer.getOldcustomerno() :
                    currentCustomer.getCustomerId() + " (New)");
        } else {
            holder.customerIdView.setText(currentCustomer.getCustomerId());
            // Unchecked, the customer id is preferred; id "" with old number "A7" shows "A7
            // (Old)", and if both are null the concatenation yields "null (Old)".
            boolean hasId = currentCustomer.getCustomerId() != null &&
                    !currentCustomer.getCustomerId().equalsIgnoreCase("");

            holder.customerIdView.setText(hasId ?
                    currentCustomer.getCustomerId() :
                    currentCustomer.getOldcustomerno() + " (Old)");
        }

        // Null status counts as not complete; the comparison ignores case.
        boolean complete = currentCustomer.getStatus() != null &&
                currentCustomer.getStatus().equalsIgnoreCase("complete");
        holder.tickIcon.setVisibility(complete ? View.VISIBLE : View.GONE);

        // Rebound on each bind so a recycled row opens the customer it now shows.
        holder.container.setOnClickListener(new CustomerClickListener(this, currentCustomer));
    }

    /**
     * Resets both lists, dropping any active filter, then redraws every row.
     */
    public void setCustomers(List<CustomerProfileDTO.Customer> customers) {
        this.customers = customers;
        filteredCustomers = customers;
        notifyDataSetChanged();
    }


    @Override
    public Filter getFilter() {
        return new CustomerProfileFilter(this);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return customers != null ? customers.size() : 0;
    }


    @Override
    public CustomerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_customer_profile, parent, false);
        return new CustomerViewHolder(view);
    }

    class CustomerViewHolder extends RecyclerView.ViewHolder {

        ImageView nextIcon, tickIcon;
        TextView nameView, addressView, customerIdView;
        LinearLayout container;

        CustomerViewHolder(View itemView) {
            super(itemView);
            nextIcon = itemView.findViewById(R.id.iVNext);
            nameView = itemView.findViewById(R.id.tVCusName);
            tickIcon = itemView.findViewById(R.id.iVTickMark);
            addressView = itemView.findViewById(R.id.tVCusAddress);
            customerIdView = itemView.findViewById(R.id.tVCustomerId);
            container = itemView.findViewById(R.id.lLAllProfile);

        }
    }
}
