/*
 * Click handler for a row of the image-upload customer list: it logs the user's name and address
 * to standard output, then opens SelectImageActivity with the whole user object as the itemdetails
 * extra.
 */
package app.customer.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velvilix.watersoftDemo.activities.SelectImageActivity;
import com.velvilix.watersoftDemo.dto.CustomerImageUploadDTO;

class CustomerImageClickListener implements View.OnClickListener {
    final CustomerImageAdapter adapter;
    final CustomerImageUploadDTO.Users  user;

    CustomerImageClickListener(CustomerImageAdapter adapter, CustomerImageUploadDTO.Users  user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        System.out.println("name::"+ user.getName());
        System.out.println("address::"+user.getAddress());


        // adapter.context must be an Activity, because it is cast to one below to start this
        // screen for a result.
        Intent intent = new Intent(adapter.context, SelectImageActivity.class);

        intent.putExtra("itemdetails", user);

        ((Activity) adapter.context).startActivityForResult(intent, 234);

    }
}
