/*
 * Runs the library end to end as an app would. It reads a purchase and product details, converts
 * an error code, then sends two logs through a LogDispatcher to a local LogServer and prints what
 * the server received. A latch waits until both logs are reported stored before the server is
 * read.
 */
package com.cynovio.android.logger;

import billing.IapPurchaseUtils;
import core.CoreBuildInfo;
import errors.ErrorCodeConverter;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.logger.filter.LogFilter;

import logserver.LogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// The README's example, not a test: the library as an app uses it, against the log server stand-in.
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void run() throws Exception {
        LogServer server = new LogServer("shop", 0);
        server.start();

        Purchase purchase = new Purchase("GPA.0001", Collections.singletonList("gold"));
        System.out.println("Purchase of " + IapPurchaseUtils.getProductId(purchase)
                + ", purchased: " + IapPurchaseUtils.isPurchased(purchase));
        IapProductDetails gold = IapPurchaseUtils.toProductDetails(new IapProduct("gold", "CONSUMABLE"),
                new SkuDetails("gold", "Gold", "A bag of gold", 1_990_000, "USD", "$1.99", "", ""));
        System.out.println("Gold costs " + gold.getPrice() + ", billing type "
                + IapPurchaseUtils.getBillingType("CONSUMABLE") + "; error 1100 is "
                + ErrorCodeConverter.convertErrorCode(1100));

        // Counts down once per onStored call, so the wait ends when both logs are reported;
        // onFailed doesn't count down, so any failure makes the wait run its full 10 seconds.
        final CountDownLatch done = new CountDownLatch(2);
        // Uses the project name "shop", the same name the server was created with, so the server
        // accepts these logs.
        LogDispatcher dispatcher = new LogDispatcher(RuntimeEnvironment.getApplication(),
                server.getUrl(), ApiVersion.V2, "shop", CoreBuildInfo.versionName);
        dispatcher.setListener(new LogDispatcher.Listener() {
            @Override
            public void onStored(LogData data) {
                System.out.println("Stored: " + data.get("body"));
                done.countDown();
            }

            @Override
            public void onTransmitted(LogData data) {
            }

            @Override
            public void onFiltered(LogData data, LogFilter filter) {
            }

            @Override
            public void onFailed(LogData data, Exception e) {
                System.out.println("Failed: " + data.get("body") + ", " + e.getMessage());
            }
        });
        dispatcher.start();
        dispatcher.log(new LogData().put("body", "Shop opened."));
        dispatcher.log(new LogData().put("body", "Gold bought."));
        // The await result is ignored, so the example prints whatever arrived even when the
        // timeout passed.
        done.await(10, TimeUnit.SECONDS);
        System.out.println("The server received: " + server.getLogs());
        server.stop();
    }
}
