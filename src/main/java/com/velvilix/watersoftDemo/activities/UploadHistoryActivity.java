/*
 * Shows every stored upload record from UploadHistoryDao in a vertical RecyclerView, or an info
 * layout when there are none. onCreate sets the layout first, since both setupToolbar and
 * loadUploadHistory look up views in it.
 */
package com.velvilix.watersoftDemo.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.velvilix.watersoftDemo.R;
import com.velvilix.watersoftDemo.dto.UploadDTO;

import java.util.List;

import app.customer.ui.UploadHistoryAdapter;
import app.database.UploadHistoryDao;

public class UploadHistoryActivity extends AppCompatActivity {

    private UploadHistoryActivity activity = this;

    private void loadUploadHistory(){
        LinearLayout lLInfo = findViewById(R.id.lLInfo);
        RecyclerView rVUploadHistory = findViewById(R.id.rVUploadHistory);
        UploadHistoryDao historyDao = new UploadHistoryDao(activity);
        historyDao.open();
        List<UploadDTO> uploads = historyDao.getUploadHistory();
        // With records, the list gets a LinearLayoutManager and an adapter over them. With none,
        // the info panel is shown and the list hidden, so only one of the two is visible.
        if(uploads.size()>0){
            rVUploadHistory.setLayoutManager(new LinearLayoutManager(activity));
            rVUploadHistory.setAdapter(new UploadHistoryAdapter(activity, uploads));
        }
        else{
            lLInfo.setVisibility(View.VISIBLE);
            rVUploadHistory.setVisibility(View.GONE);
        }

    }

    public void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Print Customer Bill");
        // The up and home icons are enabled so that tapping them reaches onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_history);
        setupToolbar();
        loadUploadHistory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen; the call still falls through to the default handler.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
