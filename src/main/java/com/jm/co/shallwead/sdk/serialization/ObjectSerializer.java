/*
 * Serializes a Payload by reflection. collectFields gathers its eligible public instance fields
 * plus a marker field. writeFields passes each field whose name starts with a tag (writeObject
 * always uses "Call_") to FieldWriter, and reports every other field through
 * Payload.onFieldSkipped. writeObject either streams the fields straight to the given writer or,
 * for buffered payloads, writes them into memory and sends the BufferCodec encoding of those bytes
 * in one write.
 */
package com.jm.co.shallwead.sdk.serialization;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import com.jm.co.shallwead.sdk.payload.Payload;
import com.jm.co.shallwead.sdk.util.FieldSet;
import com.jm.co.shallwead.sdk.codec.BufferCodec;
import com.jm.co.shallwead.sdk.output.FieldSink;
import com.jm.co.shallwead.sdk.output.OutputWriter;
import com.jm.co.shallwead.sdk.writer.FieldWriter;

public final class ObjectSerializer {

    // Collects the public, non-final, non-static fields declared by the payload.
    private static FieldSet collectFields(Payload payload) {
        // getFields also returns inherited public fields, so fields declared in superclasses are
        // collected too.
        Field[] fieldArray = payload.getClass().getFields();
        FieldSet fieldSet = new FieldSet();
        for (Field field : fieldArray) {
            boolean eligible = true;
            if (field.getName().startsWith("this$") ||
                    Modifier.isFinal(field.getModifiers()) ||
                    Modifier.isStatic(field.getModifiers()) ||
                    !Modifier.isPublic(field.getModifiers())) {
                eligible = false;
            }
            if (eligible) {
                fieldSet.add(field);
            }
        }
        // The marker is appended after the scan on every call, so it goes through the tag test in
        // writeFields like any other field.
        fieldSet.add(ExcludedFieldMarker.FIELD);
        return fieldSet;
    }

    public static void writeObject(Payload payload, OutputWriter writer)
            throws IOException {
        if (!payload.isBuffered()) {
            writeFields(payload, "Call_", writer);
            return;
        }
        // Buffered payloads are written to memory first and then passed on encoded.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        OutputWriter body = new OutputWriter(byteArrayOutputStream);
        writeFields(payload, "Call_", body);
        // Flushing before toByteArray makes bytes still held by the body stream reach the array
        // that gets encoded.
        body.stream.flush();
        writer.write(BufferCodec.encode(byteArrayOutputStream.toByteArray()));
        body.close();
        byteArrayOutputStream.close();
    }

    public static void writeFields(Payload payload, String tag, FieldSink writer) {
        for (Field field : (Iterable<Field>) collectFields(payload)) {
            if (field.getName().startsWith(tag)) {
                FieldWriter.writeField(payload, field, writer);
            } else {
                Payload.onFieldSkipped();
            }
        }
    }

    /**
     * The calls in writeObject resolve to this overload because its parameter type matches
     * OutputWriter exactly.
     */
    private static void writeFields(Payload payload, String tag, OutputWriter writer) {
        for (Field field : (Iterable<Field>) collectFields(payload)) {
            if (field.getName().startsWith(tag)) {
                FieldWriter.writeField(payload, field, writer);
            } else {
                Payload.onFieldSkipped();
            }
        }
    }
}
