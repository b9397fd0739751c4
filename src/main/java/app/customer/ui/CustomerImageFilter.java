/*
 * Text filter for CustomerImageAdapter: performFiltering collects users whose old customer number,
 * name or address contains the query, ignoring case, and publishResults swaps that list into the
 * adapter's users and redraws. Every search scans filteredUsers, the full list, so a shorter query
 * widens the results again.
 */
package app.customer.ui;

import android.widget.Filter;

import com.velvilix.watersoftDemo.dto.CustomerImageUploadDTO;

import java.util.ArrayList;
import java.util.List;

class CustomerImageFilter extends Filter {

    final CustomerImageAdapter adapter;

    CustomerImageFilter(CustomerImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        FilterResults filterResults = new FilterResults();
        List<CustomerImageUploadDTO.Users> tempList = new ArrayList<>();

        // Built from users when missing, so the scan always has a source list.
        if (adapter.filteredUsers == null) {
            adapter.filteredUsers = new ArrayList<>(adapter.users);
        }

        // A null or empty query returns the full list unchanged, which clears a previous search.
        if (charSequence != null && charSequence.length() != 0) {
            String filterPattern = charSequence.toString().toLowerCase();

            for (int i = 0; i < adapter.filteredUsers.size(); i++) {
                CustomerImageUploadDTO.Users customer = adapter.filteredUsers.get(i);

                // A missing old number becomes an empty string, which never contains a non-empty
                // pattern; getName, by contrast, must not be null.
                String cusNo = customer.getOldcustomerno() != null ?
                        customer.getOldcustomerno().toLowerCase() : "";
                String cusName = customer.getName().toLowerCase();
                String cusAddress = customer.getAddress() != null ?
                        customer.getAddress().toLowerCase() : "";
                // Example: query "Ab" becomes "ab" and keeps a user named "Abel" or one with old
                // number "AB-7".
                if (cusNo.contains(filterPattern)
                        || cusName.contains(filterPattern)
                        || cusAddress.contains(filterPattern)) {
                    tempList.add(customer);
                }

            }

            filterResults.count = tempList.size();
            filterResults.values = tempList;

        } else {
            filterResults.count = adapter.filteredUsers.size();
            filterResults.values = adapter.filteredUsers;

        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Runs on the UI thread, so replacing users and notifying here stays in step with the
        // RecyclerView.
        adapter.users = (ArrayList<CustomerImageUploadDTO.Users>) results.values;
        adapter.notifyDataSetChanged();
    }
}
