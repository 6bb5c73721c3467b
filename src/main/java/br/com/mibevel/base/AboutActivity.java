/*
 * Shows a fixed "about" screen. onCreate wraps the context for font handling, sets up a toolbar
 * with the store logo and an up arrow, fills the content_name heading from getTitleAbout and loads
 * three HTML paragraphs into a WebView. The external-API helper is initialized in onCreate and
 * again on every onResume, and closed on every onPause, so it follows the screen's visible
 * lifetime. The toolbar is recoloured whenever the window gains focus, which relies on the toolbar
 * field that onCreate sets.
 */
package br.com.mibevel.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AboutActivity extends AppCompatActivity
{
	Toolbar toolbar;

	@Override
	protected void attachBaseContext(final Context newBase)
	{
		// Wrapping the base context here, before any view is inflated, lets the Calligraphy
		// wrapper reach every view this activity inflates.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ExternalApis.getInstance().initialize(getApplication(), this);
		setContentView(R.layout.activity_about);
		// With no title, the logo image and the content_name heading are the only labels on
		// screen.
		setTitle(null);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		((ImageView) toolbar.findViewById(R.id.toolbar_logo)).setImageResource(MibevelConfig.getInstance().getStoreLogoId());
		// Installing the toolbar as the support action bar makes getSupportActionBar non-null
		// below. It also sends the up arrow to onOptionsItemSelected as android.R.id.home.
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		WebView webView = (WebView) findViewById(R.id.about_text);

		Methods.showLoadingDialog(this);

		((TextView) findViewById(R.id.content_name)).setText(getTitleAbout());

		StringBuilder data = new StringBuilder();
		data.append("<p>\n" +
				"A Lumina é a maior rede de produtos de beleza do mundo, fundada na França por Pierre\n" +
				"Lefoux em 1970 e adquirida em 1997 pela empresa LVMH Moët Hennessy Louis Vuitton,\n" +
				"maior conglomerado de luxo do mundo. Ingressou no Brasil em julho de 2010, quando\n" +
				"a LVMH Moët Hennessy Louis Vuitton, adquiriu a Sack’s, principal loja online de\n" +
				"produtos de beleza de prestígio no Brasil e na América Latina.\n" +
				"</p>")
				.append("<p>\n" +
						"A Lumina oferece uma infinita variedade de produtos de beleza das melhores e mais\n" +
						"desejadas marcas do mundo. Para todos os clientes, são oferecidos os melhores lançamentos,\n" +
						"coleções e produtos exclusivos, que só podem ser encontrados na Lumina. O sortimento\n" +
						"inclui maquiagem, tratamento, perfumaria, cuidados com os cabelos, acessórios, produtos\n" +
						"de corpo e banho e a sua marca própria, LUMINA ESSENCIAL. Cada categoria contém\n" +
						"desde as mais recentes inovações da indústria de cosméticos até os verdadeiros clássicos\n" +
						"da história da perfumaria e da indústria cosmética.\n" +
						"</p>")
				.append("<p>\n" +
						"lumina.example – O site da Lumina Brasil é o principal e maior site de perfumes\n" +
						"e cosméticos da América Latina em termos de vendas e sortimento de marcas e produtos.\n" +
						"</p>");

		// The text is passed as it is, in UTF-8, so the WebView reads the accented text as written.
		webView.loadDataWithBaseURL(null, data.toString(), "text/html", "UTF-8", null);
		Methods.dismissLoadingDialog();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				// Finishing returns to whichever activity started this one.
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		ExternalApis.getInstance().initialize(getApplication(), this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		ExternalApis.getInstance().close(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if (hasFocus)
		{
			// Colouring on focus gain, not only at creation, reapplies the colours each time focus
			// comes back, for example after a dialog closes.
			ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), AboutActivity.this);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * The field initializer runs at construction, so the heading text is set before onCreate reads
	 * it through getTitleAbout.
	 */
	private String titleAbout = "Sobre a Lumina";

	public String getTitleAbout()
	{
		return titleAbout;
	}
}
