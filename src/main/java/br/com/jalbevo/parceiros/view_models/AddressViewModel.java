package br.com.jalbevo.parceiros.view_models;

import br.com.jalbevo.parceiros.refactor.models.Client;

import java.io.Serializable;

/**
 * The address part of a client, passed to and back from the address form.
 */
public class AddressViewModel implements Serializable {

    public String street;
    public String streetNumber;
    public String complement;
    public String neighborhood;
    public String city;
    public String state;
    public String zipCode;

    public static AddressViewModel fromClient(Client client) {
        AddressViewModel address = new AddressViewModel();
        address.street = client.street;
        address.streetNumber = client.streetNumber;
        address.complement = client.complement;
        address.neighborhood = client.neighborhood;
        address.city = client.city;
        address.state = client.state;
        address.zipCode = client.zipCode;
        return address;
    }

    /**
     * Writes the address fields into client and returns that same client.
     */
    public Client copyToClient(Client client) {
        client.street = street;
        client.streetNumber = streetNumber;
        client.complement = complement;
        client.neighborhood = neighborhood;
        client.city = city;
        client.state = state;
        client.zipCode = zipCode;
        return client;
    }
}
