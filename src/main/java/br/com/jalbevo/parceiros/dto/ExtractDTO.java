/*
 * Holds one extract entry and orders entries by their yyyy-MM-dd date text, newest first, with a
 * descending id order for entries on the same day.
 */
package br.com.jalbevo.parceiros.dto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ExtractDTO implements Comparable<ExtractDTO> {
        private Long id;
        private Long partial_id;
        private String name;
        private String date;
        private Double value;
        private Boolean isExtract;

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsExtract(Boolean isExtract) {
        this.isExtract = isExtract;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartial_id(Long partial_id) {
        this.partial_id = partial_id;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public Long getPartial_id() {
        return partial_id;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public Double getValue() {
        return value;
    }

    public Boolean getIsExtract() {
        return isExtract;
    }

    @Override
    public int compareTo(ExtractDTO extractDTO) {

        // A new formatter is built on each comparison, and both dates must be yyyy-MM-dd text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("PT", "BR"));

        try {

            // The argument is compared against this object rather than the reverse, so a sort puts
            // later dates first; equal days fall back to the ids, also larger first.
            if (dateFormat.parse(extractDTO.date).compareTo(dateFormat.parse(this.date)) == 0) {
                // MESMA DATA
                return extractDTO.getId().compareTo(this.id);
            } else {
                return dateFormat.parse(extractDTO.date).compareTo(dateFormat.parse(this.date));
            }

        } catch (ParseException e) {
            // A date that cannot be parsed is printed and the pair is reported as equal through
            // the return 0 below.
            e.printStackTrace();
        }

        return 0;
    }
}
