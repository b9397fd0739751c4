/*
 * Text filter for CustomerProfileAdapter: on a worker thread it gathers customers whose old
 * customer number, name or address contains the query ignoring case, and on the UI thread it
 * writes that list into the adapter's customers and redraws. Each search scans filteredCustomers,
 * the full list, so a shorter query widens the results again.
 */
package app.customer.ui;

import android.widget.Filter;

import com.velvilix.watersoftDemo.dto.CustomerProfileDTO;

import java.util.ArrayList;
import java.util.List;

class CustomerProfileFilter extends Filter {

    final CustomerProfileAdapter adapter;

    CustomerProfileFilter(CustomerProfileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        FilterResults filterResults = new FilterResults();
        List<CustomerProfileDTO.Customer> tempList = new ArrayList<>();

        // Copies customers when the full list is missing so the scan has a source.
        if (adapter.filteredCustomers == null) {
            adapter.filteredCustomers = new ArrayList<>(adapter.customers);
        }

        // Null or empty query: the full list is returned, restoring every row.
        if (charSequence != null && charSequence.length() != 0) {
            String filterPattern = charSequence.toString().toLowerCase();

            for (int i = 0; i < adapter.filteredCustomers.size(); i++) {
                CustomerProfileDTO.Customer customer = adapter.filteredCustomers.get(i);

                // A missing old number or address becomes "" and so never matches a non-empty
                // query; getCustomerName must not be null.
                String cusNo = customer.getOldcustomerno() != null ?
                        customer.getOldcustomerno().toLowerCase() : "";
                String cusName = customer.getCustomerName().toLowerCase();
                String cusAddress = customer.getAddress() != null ?
                        customer.getAddress().toLowerCase() : "";
                // Example: query "SMI" is lowered to "smi" and keeps a customer whose old number
                // is "SMI-04".
                if (cusNo.contains(filterPattern)
                        || cusName.contains(filterPattern)
                        || cusAddress.contains(filterPattern)) {
                    tempList.add(customer);
                }

            }

            filterResults.count = tempList.size();
            filterResults.values = tempList;

        } else {
            filterResults.count = adapter.filteredCustomers.size();
            filterResults.values = adapter.filteredCustomers;

        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Replacing customers, not filteredCustomers, keeps the full list intact for the next
        // search.
        adapter.customers = (ArrayList<CustomerProfileDTO.Customer>) results.values;
        adapter.notifyDataSetChanged();
    }
}
