/*
 * Shows contacts grouped by the first letter of their sort letters, with a letter header on the
 * first row of each group and an add button that passes the contact's number to ContactListener.
 * getView takes the row's letter from getSectionForPosition and the first row with that letter
 * from getPositionForSection. It shows the header only when the two positions match.
 */
package com.taldetor.lazyguest.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Contact;

import java.util.List;

public class ContactAdapter extends BaseAdapter {
    private Context context;
    private List<Contact> contacts;
    private ContactListener listener;

    public ContactAdapter(Context context, List<Contact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    public Contact getContact(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, null);
            holder = new ContactViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
            holder.statusView = (TextView) convertView.findViewById(R.id.status);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img);
            holder.addButton = (Button) convertView.findViewById(R.id.btn_add);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        final Contact contact = getContact(position);

        // The section is the character code of the first sort letter; for example, 'B' gives 66.
        int section = getSectionForPosition(position);

        // 分组首项显示字母标题
        if (position == getPositionForSection(section)) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.catalogView.setText(contact.getSortLetters());
        } else {
            holder.catalogView.setVisibility(View.GONE);
        }

        holder.nameView.setText(contact.getName());

        // The listener is set again on every bind, so a recycled row passes the number of the
        // contact it currently shows.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAdd(contact.getNumber());
            }
        });

        return convertView;
    }

    public interface ContactListener {
        void onAdd(String number);
    }

    static class ContactViewHolder {
        TextView nameView;
        TextView catalogView;
        TextView statusView;
        ImageView imageView;
        Button addButton;
    }

    public void setListener(ContactListener listener) {
        this.listener = listener;
    }

    public int getSectionForPosition(int position) {
        // Sort letters must be non-empty, since charAt(0) throws on an empty string.
        return contacts.get(position).getSortLetters().charAt(0);
    }

    public int getPositionForSection(int section) {
        // Scans from the first contact on every call, so each getView costs up to getCount
        // lookups. It returns -1 when no contact starts with that character, and -1 never equals a
        // row position, so no header shows.
        for (int i = 0; i < getCount(); i++) {
            char firstChar = getContact(i).getSortLetters().toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }
}
