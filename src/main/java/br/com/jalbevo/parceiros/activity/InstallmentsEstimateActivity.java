/*
 * Lets the user split a fixed total into a chosen number of installments, shown as pager tabs, and
 * returns them to the caller as a list of EstimateParcel. onCreate runs setup, which inflates the
 * views, reads the total from the intent, builds the pager adapter, wires the save and plus/minus
 * buttons, preloads existing installments and attaches the refresh listener last. The plus/minus
 * listeners and RptUpdater share installmentCount and the two auto flags, and a long press reposts
 * RptUpdater on the handler every 50 ms. Save copies each fragment's fields into parcels with
 * dates as yyyy-MM-dd and returns them through setResult with RESULT_OK.
 */
package br.com.jalbevo.parceiros.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.adapter.pager.InstallmentsFragmentPagerAdapter;
import br.com.jalbevo.parceiros.db.EstimateParcelRepository;
import br.com.jalbevo.parceiros.fragment.InstallmentsFragment;
import br.com.jalbevo.parceiros.listener.InstallmentsRefreshOnClickListener;
import br.com.jalbevo.parceiros.refactor.models.CondicaoPagamento;
import br.com.jalbevo.parceiros.refactor.models.EstimateParcel;
import br.com.jalbevo.parceiros.util.CurrencyMaskTextWatcher;

import com.google.android.material.tabs.TabLayout;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InstallmentsEstimateActivity extends AppCompatActivity {

	private ViewPager viewPager;
	/**
	 * Filled only by the save handler, just before it is sent back as the "orderParcelList" result
	 * extra.
	 */
	private ArrayList<EstimateParcel> orderParcelList = new ArrayList<>();
	private InstallmentsFragmentPagerAdapter pagerAdapter;
	private EditText totalValueEditText;
	private ImageView refreshImageView;
	private TabLayout tabLayout;
	private AppCompatButton saveButton;
	private EditText installmentsEditText;
	/**
	 * Set from the "totalValue" extra in setupTotalValue; it must be set before setupAdapter hands
	 * it to the adapter.
	 */
	private Double totalValue;
	private TextView minusButton;
	private TextView plusButton;
	/**
	 * Raised by a long press and cleared on ACTION_UP/ACTION_CANCEL or at a limit; RptUpdater
	 * checks these on each run to decide whether to repost itself.
	 */
	private boolean mAutoIncrement = false;
	private boolean mAutoDecrement = false;
	/**
	 * Last count read from the installments field by a button or by updateValue; RptUpdater
	 * compares it with the 99 cap.
	 */
	private int installmentCount;
	private Handler repeatUpdateHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setup();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The order matters: views must be found first, totalValue must exist before the adapter is
	 * built, and pagerAdapter must exist before existing installments are loaded and the refresh
	 * listener is created.
	 */
	private void setup() {
		setupLayout();
		setupTotalValue();
		setupAdapter();
		setupSaveButton();
		setupButtonClick();
		setupExistingInstallments();

		refreshImageView.setOnClickListener(setupListener());
	}

	private void setupLayout() {
		setContentView(R.layout.activity_installments);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setElevation(0);
		}
		findViewsById();
	}

	private void setupButtonClick() {
		minusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty field counts as zero installments.
				if (!installmentsEditText.getText().toString().isEmpty()) {
					installmentCount = Integer.parseInt(installmentsEditText.getText().toString());
				} else {
					installmentCount = 0;
				}
				// Minus never goes below zero: "1" becomes "0", while at "0" the text is left
				// alone and any auto decrement is stopped.
				if (installmentCount > 0) {
					installmentsEditText.setText(String.valueOf(installmentCount - 1));
				} else {
					mAutoDecrement = false;
				}
			}
		});

		minusButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Lifting or cancelling the touch ends the auto repeat; returning false lets the
				// click and long-click listeners still get the event.
				if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
						&& mAutoDecrement) {
					mAutoDecrement = false;
				}
				return false;
			}
		});

		minusButton.setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View arg0) {
						// The first RptUpdater runs at once and then reposts itself while the flag
						// stays set.
						mAutoDecrement = true;
						repeatUpdateHandler.post(new RptUpdater());
						return true;
					}
				}
		);

		plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!installmentsEditText.getText().toString().isEmpty()) {
					installmentCount = Integer.parseInt(installmentsEditText.getText().toString());
				} else {
					installmentCount = 0;
				}
				// Plus caps at 99: "98" becomes "99", while "99" stays "99" and stops any auto
				// increment.
				installmentCount++;
				if (installmentCount <= 99) {
					installmentsEditText.setText(String.valueOf(installmentCount));
				} else {
					installmentCount = 99;
					installmentsEditText.setText(String.valueOf(installmentCount));
					mAutoIncrement = false;
				}
			}
		});

		plusButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
						&& mAutoIncrement) {
					mAutoIncrement = false;
				}
				return false;
			}
		});

		plusButton.setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View arg0) {
						mAutoIncrement = true;
						repeatUpdateHandler.post(new RptUpdater());
						return true;
					}
				}
		);
	}

	private InstallmentsRefreshOnClickListener setupListener() {
		// The "paymentCondition" extra is read when the refresh listener is built and passed to it
		// along with the views and adapter.
		CondicaoPagamento pagamento = (CondicaoPagamento) getIntent().getExtras().get("paymentCondition");

		return new InstallmentsRefreshOnClickListener(
				refreshImageView,
				totalValueEditText,
				installmentsEditText,
				pagerAdapter,
				tabLayout,
				pagamento,
			1
		);
	}

	private void findViewsById() {
		totalValueEditText = findViewById(R.id.activity_installments_total_value_edit_text);
		installmentsEditText = findViewById(R.id.activity_installments_edit_text);
		refreshImageView = findViewById(R.id.activity_installments_refresh);
		tabLayout = findViewById(R.id.activity_installments_tab_layout);
		viewPager = findViewById(R.id.activity_installments_view_pager);
		saveButton = findViewById(R.id.activity_installments_save_button);
		minusButton = findViewById(R.id.minusButton);
		plusButton = findViewById(R.id.plusButton);
	}

	/**
	 * Used by RptUpdater. Increment caps at 99 like the plus click, but decrement only writes
	 * counts above zero, so holding minus stops changing the text at "1" while installmentCount
	 * drops to 0.
	 */
	private void updateValue(boolean increase) {
		String text = installmentsEditText.getText().toString();
		if (increase) {
			installmentCount = text.isEmpty() ? 0 : Integer.parseInt(text);
			installmentCount++;
			if (installmentCount <= 99) {
				installmentsEditText.setText(String.valueOf(installmentCount));
			} else {
				installmentCount = 99;
				installmentsEditText.setText(String.valueOf(installmentCount));
			}
		} else {
			installmentCount = text.isEmpty() ? 0 : Integer.parseInt(text);
			installmentCount--;
			if (installmentCount > 0) {
				installmentsEditText.setText(String.valueOf(installmentCount));
			}
		}
	}

	private void setupAdapter() {
		pagerAdapter = new InstallmentsFragmentPagerAdapter(
				getSupportFragmentManager(),
				getApplicationContext()
		);
		viewPager.setAdapter(pagerAdapter);
		// The tabs mirror the pager pages, one tab per installment fragment.
		tabLayout.setupWithViewPager(viewPager);
		pagerAdapter.setTotalValue(totalValue);
	}

	private void setupTotalValue() {
		// "#.00" always prints two decimals and no forced integer digit, so 1234.5 shows as
		// "1234.50" and 0.5 as ".50".
		DecimalFormat decimalFormat = new DecimalFormat("#.00");
		totalValueEditText.addTextChangedListener(
			new CurrencyMaskTextWatcher(
				totalValueEditText,
				""
			)
		);

		String totalValueText = getIntent().getExtras().get("totalValue").toString();
		// Removes R, $, commas, periods and whitespace, leaving only digits that are read as
		// cents: "R$ 1.234,56" becomes "123456" and then 1234.56, so the extra must carry exactly
		// two decimal digits.
		totalValueText = totalValueText.replaceAll("[R$,.\\s]", "");

		totalValue = Double.parseDouble(totalValueText) / 100;
		totalValueEditText.setText(decimalFormat.format(totalValue));
		// The total is only shown here; it cannot be edited.
		totalValueEditText.setEnabled(false);
	}

	private void setupSaveButton() {
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An amount typed in an installment is taken when its field loses focus, and this
				// button takes none.
				View focused = getWindow().getDecorView().findFocus();
				// Clearing focus makes a field still being edited commit its value before the
				// fragments are read below.
				if (focused != null) focused.clearFocus();
				boolean installmentsEmpty = installmentsEditText.getText().toString().equals("");
				if (installmentsEmpty) {
					Toast.makeText(
							getApplicationContext(),
							"Preencha o n\u00famero de parcelas",
							Toast.LENGTH_SHORT
					)
							.show();
					installmentsEditText.requestFocus();
					return;
				}

				int installments = Integer.parseInt(
						installmentsEditText.getText().toString()
				);

				// A non-zero count with no generated fragments means the user typed a number but
				// never generated the installments.
				if (pagerAdapter.getFragmentList().size() == 0 && installments > 0) {
					Toast.makeText(getApplicationContext(),
							"Favor gerar as parcelas ou limpe o campo Parcelas para salvar",
							Toast.LENGTH_SHORT
					)
							.show();
					installmentsEditText.requestFocus();
					return;
				}

				// The fragment count must match the typed count; typing "0" with no fragments
				// passes both checks and returns an empty list.
				if (pagerAdapter.getFragmentList().size()
						!= (Integer.valueOf(installmentsEditText.getText().toString()))) {
					Toast.makeText(
							getApplicationContext(),
							"Favor gerar as parcelas para atualizar a " +
									"quantidade de parcelas",
							Toast.LENGTH_SHORT
					)
							.show();
					installmentsEditText.requestFocus();
					return;
				}

				// Dates are shown to the user as dd/MM/yyyy but stored in the parcel as
				// yyyy-MM-dd.
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd",
						new Locale("PT", "BR")
				);
				DateFormat editDateFormat = new SimpleDateFormat(
						"dd/MM/yyyy",
						new Locale("PT", "BR")
				);

				for (int i = 0; i < installments; i++) {
					EstimateParcel orderParcel = new EstimateParcel();
					InstallmentsFragment installmentsFragment = pagerAdapter.getItem(i);
					String date = null;
					try {
						// When the fragment's date field exists its text is parsed as dd/MM/yyyy;
						// otherwise the fragment's own date is used. A parse failure leaves date
						// null and the parcel is still added.
						if (installmentsFragment.getDateEditText() != null) {
							date = dateFormat.format(
									editDateFormat.parse(
											String.valueOf(installmentsFragment.getDateEditText()
													.getText())
									)
							);
						} else {
							date = dateFormat.format(installmentsFragment.getDate());
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					float value = installmentsFragment.getValue().floatValue();
					// Payment method and observation fall back to an empty string when the
					// fragment has no such view.
					String formOfPayment = (installmentsFragment.getPaymentMethodView() == null) ?
							"" : installmentsFragment.getPaymentMethodView().getSelectedItem().toString();
					String observation = (installmentsFragment.getCommentsEditText() == null) ?
							"" : installmentsFragment.getCommentsEditText().getText().toString();

					orderParcel.setDataParcelas(date);
					orderParcel.setValorParcela(value);
					orderParcel.setFormOfPayment(formOfPayment);
					orderParcel.setObsParcela(observation);

					orderParcelList.add(orderParcel);
				}

				Intent intent = new Intent();
				intent.putExtra("orderParcelList", orderParcelList);

				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Existing installments come from the "localParcels" extra when it has items, otherwise from
	 * the repository by "orderId"; with neither, the screen starts empty.
	 */
	private void setupExistingInstallments() {
		List<EstimateParcel> localParcels = (List<EstimateParcel>) getIntent().getExtras().get("localParcels");
		long orderId = getIntent().getLongExtra("orderId", 0);

		if (orderId == 0 && (localParcels == null || localParcels.size() == 0)) {
			return;
		}

		EstimateParcelRepository estimateParcelRepository = ApplicationController.getEstimateParcelRepository();

		if (localParcels == null || localParcels.size() == 0) {
			localParcels = estimateParcelRepository.queryAllFromOrder(orderId);
		}

		Integer installments = localParcels.size();

		List<Double> installmentValueList = new ArrayList<>();
		List<String> installmentsPaymentList = new ArrayList<>();
		List<String> installmentsObservationList = new ArrayList<>();
		List<Date> installmentDateList = new ArrayList<>();

		DateFormat dateNoSpaceFormat = new SimpleDateFormat(
				"yyyyMMdd",
				new Locale("PT", "BR")
		);
		DateFormat dateSpaceFormat = new SimpleDateFormat(
				"dd/MM/yyyy",
				new Locale("PT", "BR")
		);

		for (EstimateParcel estimateParcel : localParcels) {
			installmentValueList.add(Double.valueOf(estimateParcel.getValorParcela()));
			Date installmentDate = null;
			try {
				// A date with dashes is taken as yyyy-MM-dd: the dashes are removed, it is parsed
				// as yyyyMMdd, then formatted and parsed again as dd/MM/yyyy so only the day is
				// kept. Any other text is parsed directly as dd/MM/yyyy.
				if (estimateParcel.getDataParcelas().contains("-")) {
					installmentDate =
							dateSpaceFormat.parse(
									dateSpaceFormat.format(
											dateNoSpaceFormat.parse(estimateParcel.getDataParcelas().replaceAll("-", ""))
									)
							);
				} else {
					installmentDate = dateSpaceFormat.parse(estimateParcel.getDataParcelas());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null date is still added so that all four lists keep one entry per parcel at the
			// same index.
			installmentDateList.add(installmentDate);
			installmentsPaymentList.add(estimateParcel.getFormOfPayment());
			installmentsObservationList.add(estimateParcel.getObsParcela());
		}

		// The field is set to the loaded count so the save checks match the fragment count built
		// below.
		installmentsEditText.setText(String.valueOf(installments));
		setTabMode(installments);
		pagerAdapter.setInstallments(installments);
		pagerAdapter.setInstallmentValueList(installmentValueList);
		pagerAdapter.setInstallmentsPaymentList(installmentsPaymentList);
		pagerAdapter.setInstallmentsObservationList(installmentsObservationList);
		pagerAdapter.setInstallmentDateList(installmentDateList);
		pagerAdapter.initializeFragmentsList(installments);
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * More than five tabs scroll: 6 installments give MODE_SCROLLABLE and 5 give MODE_FIXED.
	 */
	private void setTabMode(Integer installments) {
		if (installments > 5)
			tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		else
			tabLayout.setTabMode(TabLayout.MODE_FIXED);
	}

	// Repeats the increment or decrement while a button is held down.
	class RptUpdater implements Runnable {
		@Override
		public void run() {
			// Below 99 an increment runs and reposts after 50 ms. At exactly 99 the last branch
			// calls updateValue once, which stays capped, and clears the flag without reposting,
			// so the loop ends. Decrement has no bound here and keeps reposting until the touch is
			// released.
			if (mAutoIncrement && installmentCount < 99) {
				updateValue(true);
				repeatUpdateHandler.postDelayed(new RptUpdater(), 50);
			} else if (mAutoDecrement) {
				updateValue(false);
				repeatUpdateHandler.postDelayed(new RptUpdater(), 50);
			} else if (mAutoIncrement && installmentCount == 99) {
				updateValue(true);
				mAutoIncrement = false;
			}
		}
	}
}
