// Stand-in for the shop's backend: events, device registration, postal-code coverage and bug reports (EnvironmentService).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class EnvironmentApi {

    static void register(StubServer s, Store store) {
        // POST /storepreference/setevent SetEvent {ElementId,Type,Owner,OwnerType} -> ReturnMessage
        s.route("POST", "/storepreference/setevent", ex -> {
            store.list("events").add(ex.json());
            return message(true, "Evento registrado");
        });

        // POST /client/adddevice DeviceInfo -> the stored DeviceInfo (replaces the one with the same DeviceId)
        s.route("POST", "/client/adddevice", ex -> {
            JsonObject dev = ex.json();
            if (Store.str(dev, "DeviceId") == null) {
                String h = ex.header("mibevel-device-id");
                if (h != null && !h.isEmpty()) dev.addProperty("DeviceId", h);
            }
            JsonArray devices = store.list("devices");
            for (int i = devices.size() - 1; i >= 0; i--)
                if (Store.str(dev, "DeviceId") != null
                        && Store.str(dev, "DeviceId").equals(Store.str(devices.get(i).getAsJsonObject(), "DeviceId")))
                    devices.remove(i);
            devices.add(dev);
            return dev;
        });

        // POST /storepreference/checkpostalcode ClientAddress {postalcode} -> PostalCodeRangeResponse {Message,Success}
        s.route("POST", "/storepreference/checkpostalcode", ex -> {
            String cep = Store.str(ex.json(), "postalcode");
            cep = cep == null ? "" : cep.replaceAll("\\D", "");
            JsonObject r = new JsonObject();
            if (cep.length() != 8) {
                r.addProperty("Success", false);
                r.addProperty("Message", "CEP inválido");
                return r;
            }
            long n = Long.parseLong(cep);
            boolean ok = false;
            for (JsonElement e : store.object("environment").getAsJsonArray("postalCodeRanges")) {
                JsonArray range = e.getAsJsonArray();
                if (n >= range.get(0).getAsLong() && n <= range.get(1).getAsLong()) ok = true;
            }
            r.addProperty("Success", ok);
            r.addProperty("Message", ok ? "Entregamos na sua região!"
                    : "Ainda não entregamos na sua região. Você pode continuar navegando pela loja.");
            return r;
        });

        // POST /bugreport BugReport {Message,Subject,Store,Email} -> ReturnMessage
        s.route("POST", "/bugreport", ex -> {
            JsonObject report = ex.json();
            if (Store.str(report, "Message") == null || Store.str(report, "Message").trim().isEmpty())
                throw new ApiError(400, 400, "Descreva o problema encontrado");
            store.list("bugreports").add(report);
            return message(true, "Obrigado! Seu relato foi enviado.");
        });
    }

    /** ReturnMessage {Success, Message}. */
    static JsonObject message(boolean success, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("Success", success);
        m.addProperty("Message", text);
        return m;
    }
}
