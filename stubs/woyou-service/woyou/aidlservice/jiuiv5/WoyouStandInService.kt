// Stand-in for the Sunmi built-in printer service (package woyou.aidlservice.jiuiv5) that WoyouPrinter binds:
// records the text and the commands it is asked to print. Compiled for tests only.
package woyou.aidlservice.jiuiv5

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.IBinder
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class WoyouStandInService : Service() {

    /** Texts and commands received, in order */
    val printed: MutableList<String> = CopyOnWriteArrayList()

    private val binder = object : IWoyouService.Stub() {
        override fun setAlignment(alignment: Int, callback: ICallback?) { printed += "[alignment $alignment]" }
        override fun printText(text: String, callback: ICallback?) { printed += text }
        // This stub ignores the typeface and font size and records only the text, unlike the
        // printer service, which prints in that font.
        override fun printTextWithFont(text: String, typeface: String?, fontsize: Float, callback: ICallback?) { printed += text }
        override fun lineWrap(n: Int, callback: ICallback?) { printed += "[line wrap $n]" }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    companion object {
        /** Registers a new stand-in with Robolectric for the intent WoyouPrinter binds; the connection is delivered at once */
        fun register(application: Application): WoyouStandInService {
            val service = Robolectric.setupService(WoyouStandInService::class.java)
            bind(application, service.onBind(null))
            return service
        }

        /** Gives WoyouPrinter's bind the binder given (a test's own service), delivering the connection at once */
        fun bind(application: Application, binder: IBinder) {
            val intent = Intent().setPackage("woyou.aidlservice.jiuiv5").setAction("woyou.aidlservice.jiuiv5.IWoyouService")
            shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                intent, ComponentName(application, WoyouStandInService::class.java), binder
            )
            shadowOf(application).setBindServiceCallsOnServiceConnectedDirectly(true)
        }
    }
}
