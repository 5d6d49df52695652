// The payment (billing) service's side of a payment, for tests only. The service is outside; the server
// replacement's stand-in for it answers every payment page unpaid. A test that needs a payment made marks it
// paid here, as the service's notice of a completed payment would: the money goes on the loan's instalments.
package shopserver;

public final class PaymentService {
    private PaymentService() {
    }

    /** Marks the payment behind a payment page (the url that applyRepay / applyrepayh5 answered) as paid. */
    public static boolean pay(ShopServer server, String url) {
        Store st = server.store();
        synchronized (st) {
            Store.Page p = st.pages.get(url.substring(url.indexOf("?k=") + 3));
            if (p == null || !p.kind.equals("pay") || p.done) {
                return false;
            }
            p.done = CreditCalls.paid(st, p.ref);
            return p.done;
        }
    }
}
