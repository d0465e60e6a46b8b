/*
 * Renders sales, estimate and service-order documents as HTML strings through Mustache templates
 * stored as raw resources. renderTemplate compiles a template, and each public method runs it
 * against an anonymous object. The fields of that object become the template's variables: the
 * document model, the stored company profile, and three lambdas that format quantities, money and
 * dates. For service orders the items are first split into a services list and a products list so
 * the template can show them separately.
 */
package br.com.jalbevo.parceiros.util;

import android.content.Context;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.refactor.models.Estimate;
import br.com.jalbevo.parceiros.refactor.models.Order;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrder;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderItem;

import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class HtmlUtils {

    /**
     * Reads the raw resource and compiles it, returning null if reading or compiling throws. With
     * defaultValue("") a variable the context lacks renders as empty text instead of failing. With
     * emptyStringIsFalse and zeroIsFalse, an empty string or a 0 counts as false in sections, so a
     * section keyed on itensLength is skipped when it is 0.
     */
    private static Template renderTemplate(Context context, int idTemplate) {
        try (InputStream is = context.getResources().openRawResource(idTemplate);
             BufferedReader templateReader = new BufferedReader(new InputStreamReader(is))) {
            return Mustache.compiler().defaultValue("").emptyStringIsFalse(true).zeroIsFalse(true).compile(
                    templateReader
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String generateSimplePedidoHtml(Context context, final Order model) {
        // The sales template reads these field names, so renaming a field changes which template
        // variable it fills. The profile is read from preferences on every render, through the
        // application instance rather than the context passed in.
        return renderTemplate(context, R.raw.template_vendas).execute(
                new Object() {
                    Object order         = model;
                    Object profile       = ProfileUtils.getFromPrefs(ApplicationController.getInstance());

                    Object itensLength = model.orderItems.size();
                    Mustache.Lambda quantity = getQuantityMethod();
                    Mustache.Lambda money = getMoneyMethod();
                    Mustache.Lambda data = getDateMethod();
                }
        );
    }

    public static String generateSimpleOrcamentoHtml(Context context, final Estimate estimate) {
        // Uses the same sales template as orders, with the estimate bound under the name order, so
        // the template must only use properties both models share.
        return renderTemplate(context, R.raw.template_vendas).execute(
                new Object() {
                    Object order         = estimate;
                    Object profile       = ProfileUtils.getFromPrefs(ApplicationController.getInstance());

                    Object itensLength = estimate.estimateItems.size();
                    Mustache.Lambda quantity = getQuantityMethod();
                    Mustache.Lambda money = getMoneyMethod();
                    Mustache.Lambda data = getDateMethod();
                }
        );
    }

    /**
     * The service-order template expects the date lambda under the name date, while the sales
     * template uses data.
     */
    public static String generateSimpleOSHtml(Context context, final ServiceOrder model) {
        Template template = renderTemplate(context, R.raw.template_ordens);

        List<ServiceOrderItem> itensService = new ArrayList<>();
        List<ServiceOrderItem> itensProduct = new ArrayList<>();

        // Each item is placed in exactly one list: any type other than TYPE_SERVICE counts as a
        // product.
        for (ServiceOrderItem item : model.orderItems) {
            if (item.type == ServiceOrderItem.TYPE_SERVICE) {
                itensService.add(item);
            } else {
                itensProduct.add(item);
            }
        }

        return template.execute(
                new Object() {
                    Object order         = model;
                    Object profile       = ProfileUtils.getFromPrefs(ApplicationController.getInstance());

                    Object services = itensService;
                    Object products = itensProduct;

                    Mustache.Lambda quantity = getQuantityMethod();
                    Mustache.Lambda money = getMoneyMethod();
                    Mustache.Lambda date = getDateMethod();
                }
        );
    }

    /**
     * Writes the fragment's rendered text to the output unchanged.
     */
    private static Mustache.Lambda getQuantityMethod() {
        return new Mustache.Lambda() {
            @Override
            public void execute(Template.Fragment frag, Writer out) {
                frag.execute();
                frag.execute(out);
            }
        };
    }

    /**
     * The fragment must render to a timestamp that DateUtils.fromTimestampFull accepts, and the
     * formatted date replaces it in the output.
     */
    private static Mustache.Lambda getDateMethod() {
        return new Mustache.Lambda() {
            @Override
            public void execute(Template.Fragment frag, Writer out) throws IOException {
                out.write(DateUtils.fromTimestampFull(frag.execute()));
            }
        };
    }

    /**
     * Parses the rendered fragment as a float, so text such as "12.5" becomes 12.5f, which is then
     * formatted with an "R$ " prefix. Text that does not parse throws NumberFormatException.
     */
    private static Mustache.Lambda getMoneyMethod() {
        return new Mustache.Lambda() {
            @Override
            public void execute(Template.Fragment frag, Writer out) throws IOException {
                out.write("R$ " + FormatUtils.formatMoney(Float.valueOf(frag.execute()).floatValue()));
            }
        };
    }
}
